/*
 * Carries the answer to a connection request, made of a version, a binder, a ConnectionResult and
 * two flags, in the safe-parcelable layout with ids 1 to 5. Reading goes through ParcelCreator
 * with type code 27.
 */
package parcels;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import events.ParcelCreator;

/**
 * A connection answer: version, binder, connection result and two flags, safe-parcelled as fields
 * 1 to 5; a null binder is left out.
 */
public final class ParcelableConnection implements Parcelable {

    private final int version;
    private final IBinder binder;
    private final ConnectionResult resolution;
    private final boolean firstFlag;
    private final boolean secondFlag;

    public ParcelableConnection(int version, IBinder binder, ConnectionResult resolution, boolean firstFlag, boolean secondFlag) {
        this.version = version;
        this.binder = binder;
        this.resolution = resolution;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        // With writeNull false, a null binder leaves out field 2, and a null resolution leaves out
        // field 3 in the same way.
        SafeParcelWriter.writeIBinder(dest, 2, binder, false);
        SafeParcelWriter.writeParcelable(dest, 3, resolution, flags, false);
        // Each boolean is written as a 4-byte int field, 1 for true and 0 for false.
        SafeParcelWriter.writeBoolean(dest, 4, firstFlag);
        SafeParcelWriter.writeBoolean(dest, 5, secondFlag);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Creator<ParcelableConnection> CREATOR = new ParcelCreator(27);
}
