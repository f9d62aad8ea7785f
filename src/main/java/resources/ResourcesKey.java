/*
 * Gives the cache value equality over the resources and the theme, so two keys built separately
 * for the same pair find the same entry.
 */
package resources;

import android.content.res.Resources;

import java.util.Objects;

/**
 * Keys the ColorStateList cache by the resources and the theme they were loaded with.
 */
public final class ResourcesKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ResourcesKey key = (ResourcesKey) other;
        // resources must not be null, since equals is called on it; a null theme matches only
        // another null theme.
        return resources.equals(key.resources) && Objects.equals(theme, key.theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
