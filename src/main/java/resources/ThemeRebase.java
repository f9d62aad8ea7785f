package resources;

import java.lang.reflect.Method;

/**
 * The state of the reflective Theme.rebase() lookup used before API 29: it is looked up once per
 * process, and cleared when invoking it fails.
 */
public final class ThemeRebase {
    public static final Object LOCK = new Object();
    /**
     * Both fields are read and written only under LOCK.
     */
    public static boolean sRebaseAttempted;
    public static Method sRebaseMethod;

    private ThemeRebase() {}
}
