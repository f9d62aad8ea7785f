package androidx.swiperefreshlayout.widget;

import android.os.Parcel;
import android.view.View;

import events.ParcelCreator;

/**
 * Stand-in for the swipe-refresh layout's saved view state (androidx.swiperefreshlayout is not a
 * dependency of the SDK): it carries the super state only.
 */
public class k_2 extends View.BaseSavedState {

    public k_2(Parcel in) {
        super(in);
    }

    public static final Creator<k_2> CREATOR = new ParcelCreator(17);
}
