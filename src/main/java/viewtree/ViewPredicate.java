package viewtree;

import android.view.View;

/** A test applied to the views of a view tree. */
public interface ViewPredicate {
    /**
     * True when this one view passes the test.
     */
    boolean test(View view);
}
