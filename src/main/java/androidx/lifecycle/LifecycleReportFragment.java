package androidx.lifecycle;

import android.app.Fragment;
import android.os.Build;

import sdk.bridge.SdkController;

/**
 * The framework fragment that SdkController.registerLifecycleDispatcher adds to an activity to
 * report its lifecycle to its LifecycleRegistry. From API 29 (Q) the activity callbacks of
 * LifecycleReportCallbacks report instead, so this fragment dispatches only below Q and no event
 * is reported twice.
 */
@SuppressWarnings("deprecation")
public class LifecycleReportFragment extends Fragment {

    /** The framework re-creates the fragment with this constructor after a restart. */
    public LifecycleReportFragment() {
    }

    public LifecycleReportFragment(int marker) {
    }

    private void dispatch(Lifecycle.Event event) {
        // From Q on, LifecycleReportCallbacks reports each event; dispatching here as well would
        // deliver every event twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SdkController.dispatchLifecycleEvent(getActivity(), event);
        }
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        // Every event, including pause, stop and destroy, goes out only after the framework call
        // has returned.
        super.onActivityCreated(savedInstanceState);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
    }
}
