package parcels;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import events.ParcelCreator;

/**
 * A connection's details: extras, features, a number and the telemetry configuration,
 * safe-parcelled as fields 1 to 4. Any ParcelCreator type code without its own branch reads it.
 */
public final class ParcelableResult implements Parcelable {

    public Bundle bundle;
    public Feature[] subInfos;
    public int number;
    public ConnectionTelemetryConfiguration detail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // Each write with false leaves out a null bundle, array or configuration; number is always
        // written.
        SafeParcelWriter.writeBundle(dest, 1, bundle, false);
        SafeParcelWriter.writeTypedArray(dest, 2, subInfos, flags, false);
        SafeParcelWriter.writeInt(dest, 3, number);
        SafeParcelWriter.writeParcelable(dest, 4, detail, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    /**
     * No branch handles -1, so this type is read by the default path.
     */
    public static final Creator<ParcelableResult> CREATOR = new ParcelCreator(-1);
}
