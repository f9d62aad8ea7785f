/*
 * Wraps one Intent as field 1 of a safe-parcelable object, so it can travel where that layout is
 * expected; reading goes through ParcelCreator with type code 20.
 */
package parcels;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import events.ParcelCreator;

/**
 * Carries one Intent in the safe-parcelable layout, as field 1.
 */
public final class ParcelableIntentHolder implements Parcelable {

    public final Intent intent;

    public ParcelableIntentHolder(Intent intent) {
        this.intent = intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // A null intent is left out, which leaves an object with a header and no fields.
        SafeParcelWriter.writeParcelable(dest, 1, intent, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Creator<ParcelableIntentHolder> CREATOR = new ParcelCreator(20);
}
