package permission;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * The app-op calls that the permission check makes from API 29 (Q) on.
 */
public final class AppOpsCompat {

    private AppOpsCompat() {}

    public static AppOpsManager getAppOpsManager(Context context) {
        // May return null; checkOpNoThrow accepts a null manager.
        return context.getSystemService(AppOpsManager.class);
    }

    /**
     * The mode of the op for the uid and package, or MODE_IGNORED (1) when there is no
     * AppOpsManager to ask.
     */
    public static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
        if (appOpsManager == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        // A uid that does not match the package gives an error mode instead of an exception.
        return appOpsManager.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
