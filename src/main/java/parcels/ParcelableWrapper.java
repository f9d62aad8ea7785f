package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import events.ParcelCreator;

/**
 * Carries one Parcelable of any type; the parcel holds it with its class name, so it comes back as
 * the same type.
 */
public final class ParcelableWrapper implements Parcelable {

    public final Parcelable value;

    public ParcelableWrapper(Parcel in) {
        // The stored class name is resolved through this class's loader.
        value = in.readParcelable(ParcelableWrapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name is written ahead of the value, which lets the value come back as the same
        // type.
        dest.writeParcelable(value, flags);
    }

    public static final Creator<ParcelableWrapper> CREATOR = new ParcelCreator(12);
}
