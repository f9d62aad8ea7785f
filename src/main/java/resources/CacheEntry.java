package resources;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * A cached ColorStateList with the configuration and theme it was inflated under. The
 * configuration is copied, since Resources updates its own Configuration object in place and the
 * entry must still tell the old one from the new.
 */
public final class CacheEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public CacheEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        // The list itself is kept as given, not copied.
        this.value = value;
        this.configuration = new Configuration(configuration);
        // Only the theme's hash is kept, not the theme itself; a null theme is stored as 0.
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
