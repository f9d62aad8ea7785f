package fcm;

import android.content.Context;

/** How the in-app messaging service that ResultHolder requests go to is bound. */
public final class ResultHelper {
    /**
     * This is not final, so a change made before a bind takes effect for that bind.
     */
    public static int flag = Context.BIND_AUTO_CREATE;

    private ResultHelper() {
    }
}
