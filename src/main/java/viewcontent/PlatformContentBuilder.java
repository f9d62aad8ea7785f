/*
 * Implements ContentBuilder on the platform's android.view.ContentInfo.Builder, passing the
 * setters straight through. build wraps the platform result, so callers get the same
 * ContentInfoCompat type that LegacyContentBuilder returns.
 */
package viewcontent;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import androidx.core.view.ContentInfoCompat;

/** Builds the content through the platform's ContentInfo (API 31 and later). */
public final class PlatformContentBuilder implements ContentBuilder {
    private final ContentInfo.Builder builder;

    public PlatformContentBuilder(ClipData clip, int source) {
        builder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfoCompat build() {
        // toContentInfoCompat wraps the platform ContentInfo, so the interface's return type stays
        // the same whichever builder is used.
        return ContentInfoCompat.toContentInfoCompat(builder.build());
    }
}
