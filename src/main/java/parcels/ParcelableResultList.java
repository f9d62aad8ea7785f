/*
 * Sends a version and a list of ParcelableCandidate records as one safe-parcelable object with
 * field ids 1 and 2; reading goes through ParcelCreator with type code 24.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import events.ParcelCreator;

import java.util.List;

/**
 * A version and a list of candidates, safe-parcelled as fields 1 and 2; a null list is left out.
 */
public final class ParcelableResultList implements Parcelable {

    private final int version;
    private final List<ParcelableCandidate> candidates;

    public ParcelableResultList(int version, List<ParcelableCandidate> candidates) {
        this.version = version;
        this.candidates = candidates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        // writeTypedList writes the count and then each candidate through its own writeToParcel.
        // An empty list is still written, with count 0, while a null list is left out.
        SafeParcelWriter.writeTypedList(dest, 2, candidates, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Creator<ParcelableResultList> CREATOR = new ParcelCreator(24);
}
