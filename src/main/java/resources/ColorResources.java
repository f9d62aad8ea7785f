package resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * The framework's own ColorStateList loading, for resources the cache does not inflate.
 */
public final class ColorResources {

    private ColorResources() {}

    /**
     * Delegates to Resources.getColorStateList, so the theme resolves any theme attributes in the
     * list.
     */
    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
