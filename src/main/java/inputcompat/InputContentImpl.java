package inputcompat;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content that an input method offers: its URI, description and link, over the platform InputContentInfo. */
public final class InputContentImpl {
    private final InputContentInfo info;

    public InputContentImpl(InputContentInfo info) {
        this.info = info;
    }

    /** Asks for temporary read access to the content URI. */
    public void requestPermission() {
        // The grant lasts until the platform InputContentInfo releases it.
        info.requestPermission();
    }

    /**
     * This returns the platform InputContentInfo typed as Object, so callers cast it.
     */
    public Object getInfo() {
        return info;
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public Uri getLinkUri() {
        return info.getLinkUri();
    }
}
