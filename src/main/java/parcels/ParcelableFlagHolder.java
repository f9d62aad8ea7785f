package parcels;

import android.os.Parcel;
import android.view.View;

import events.ParcelCreator;

/**
 * A view's saved state with one flag, parcelled as a byte after the super state.
 */
public class ParcelableFlagHolder extends View.BaseSavedState {

    public boolean flag;

    public ParcelableFlagHolder(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // One byte after the super state: 1 for true, 0 for false.
        dest.writeByte((byte) (flag ? 1 : 0));
    }

    public static final Creator<ParcelableFlagHolder> CREATOR = new ParcelCreator(15);
}
