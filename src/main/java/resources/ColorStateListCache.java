/*
 * Keeps one process-wide map from resources-and-theme keys to sparse arrays of entries by resource
 * id. addToCache makes a key's array on first use, then stores the value with the configuration
 * the resources have at that moment and the theme. The map is a plain WeakHashMap, which is not
 * synchronized, so every change to it happens while LOCK is held.
 */
package resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The ColorStateLists inflated by ActivityResolver.loadColorStateList, per resources and theme,
 * and by resource id within them. Entries go away with their Resources.
 */
public final class ColorStateListCache {
    public static final Object LOCK = new Object();
    public static final Map<ResourcesKey, SparseArray<CacheEntry>> caches = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> tempTypedValue = new ThreadLocal<>();

    private ColorStateListCache() {}

    public static void addToCache(ResourcesKey key, int resId, ColorStateList value, Resources.Theme theme) {
        synchronized (LOCK) {
            SparseArray<CacheEntry> entries = caches.get(key);
            if (entries == null) {
                entries = new SparseArray<>();
                caches.put(key, entries);
            }
            // append is fastest when ids arrive in ascending order; an id already present has its
            // entry replaced.
            entries.append(resId, new CacheEntry(value, key.resources.getConfiguration(), theme));
        }
    }
}
