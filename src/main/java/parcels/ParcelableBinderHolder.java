/*
 * Passes one binder through a plain Parcel with no safe-parcel header, so the reader must take it
 * back with a single readStrongBinder; reading goes through ParcelCreator with type code 21.
 */
package parcels;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import events.ParcelCreator;

/**
 * Carries one binder, written raw; a null binder goes through as null.
 */
public final class ParcelableBinderHolder implements Parcelable {

    public final IBinder binder;

    public ParcelableBinderHolder(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    public static final Creator<ParcelableBinderHolder> CREATOR = new ParcelCreator(21);
}
