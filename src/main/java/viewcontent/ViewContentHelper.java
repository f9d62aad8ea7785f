package viewcontent;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

/** Hands content to a view's receivers. */
public final class ViewContentHelper {
    private ViewContentHelper() {
    }

    /** The part of the content that was not consumed, or null when all of it was. */
    public static Object performReceiveContent(View view, ContentInfoCompat content) {
        // The result is typed as Object, so a caller needs a cast to use the unconsumed part.
        return ViewCompat.performReceiveContent(view, content);
    }
}
