package parcels;

import android.os.Parcel;
import android.view.View;

import events.ParcelCreator;

/**
 * A view's saved state with one count, parcelled as an int after the super state.
 */
public class ParcelableCounter extends View.BaseSavedState {

    public int count;

    public ParcelableCounter(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super state comes first, and the count follows it; reading must use the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }

    public static final Creator<ParcelableCounter> CREATOR = new ParcelCreator(16);
}
