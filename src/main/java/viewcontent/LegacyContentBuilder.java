/*
 * Implements ContentBuilder by passing each setter straight to an androidx
 * ContentInfoCompat.Builder made from the clip and source. build therefore returns that builder's
 * ContentInfoCompat with no conversion.
 */
package viewcontent;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/** Builds the content through androidx's ContentInfoCompat (before API 31). */
public final class LegacyContentBuilder implements ContentBuilder {
    private final ContentInfoCompat.Builder builder;

    public LegacyContentBuilder(ClipData clip, int source) {
        // The clip and source are fixed here, and only the link URI and extras can be set
        // afterwards.
        builder = new ContentInfoCompat.Builder(clip, source);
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
        return builder.build();
    }
}
