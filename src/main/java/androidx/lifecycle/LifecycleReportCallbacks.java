package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import sdk.bridge.SdkController;

/**
 * From API 29 (Q), reports an activity's lifecycle to its LifecycleRegistry through the
 * activity's own callbacks: after each of create, start and resume, and before each of pause,
 * stop and destroy, so observers see them in the same order as the activity's own calls. The
 * plain callbacks report nothing: the pre/post ones already cover every event.
 * Registered by SdkController.registerLifecycleDispatcher.
 */
public class LifecycleReportCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Empty, because ON_CREATE is reported from onActivityPostCreated, after the activity's own
     * onCreate. Reporting it here as well would send it twice.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        SdkController.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        SdkController.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        SdkController.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_RESUME);
    }

    /**
     * Pause, stop and destroy go out before the activity's own call, mirroring the order of
     * create, start and resume. The pre and post callbacks are only called from API 29.
     */
    @Override
    public void onActivityPrePaused(Activity activity) {
        SdkController.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
        SdkController.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Observers get ON_DESTROY while the activity's own onDestroy has not yet run.
     */
    @Override
    public void onActivityPreDestroyed(Activity activity) {
        SdkController.dispatchLifecycleEvent(activity, Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
