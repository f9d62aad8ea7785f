package androidx.swiperefreshlayout.widget;

import android.os.Parcel;
import android.view.View;

import events.ParcelCreator;

/**
 * Stand-in for the swipe-refresh layout's saved view state (androidx.swiperefreshlayout is not a
 * dependency of the SDK): it carries the super state only.
 */
public class SwipeRefreshSavedState extends View.BaseSavedState {

    public SwipeRefreshSavedState(Parcel in) {
        super(in);
    }

    public static final Creator<SwipeRefreshSavedState> CREATOR = new ParcelCreator(17);
}
