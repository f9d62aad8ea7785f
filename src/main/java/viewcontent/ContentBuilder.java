package viewcontent;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/** Builds the content that a view is asked to receive. */
public interface ContentBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    /**
     * Whichever builder is underneath, the content comes back as the androidx type.
     */
    ContentInfoCompat build();
}
