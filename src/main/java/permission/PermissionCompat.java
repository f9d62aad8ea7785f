package permission;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * The app-op calls that the permission check makes before API 29, and for other packages.
 */
public final class PermissionCompat {

    private PermissionCompat() {}

    /**
     * The app op that guards the permission, or null when the permission has none.
     */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * Notes the op on behalf of the package; MODE_IGNORED (1) when there is no AppOpsManager.
     */
    public static int noteProxyOpNoThrow(AppOpsManager appOpsManager, String op, String proxiedPackageName) {
        if (appOpsManager == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        // Attributes the op to proxiedPackageName, with this app as the proxy.
        return appOpsManager.noteProxyOpNoThrow(op, proxiedPackageName);
    }

    /**
     * May return null, and noteProxyOpNoThrow turns a null manager into MODE_IGNORED.
     */
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
