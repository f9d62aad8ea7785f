package messagingplugin;

import io.flutter.plugin.common.MethodChannel;

/** Answers a Flutter method call with the outcome of the task that served it. */
public final class TaskResultCallback implements ResultCallback {
    private final MethodChannel.Result result;

    public TaskResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        result.success(value);
    }

    @Override
    public void error(Exception exception) {
        // A null exception gets the fixed text, and one without a message sends null. No details
        // object is ever sent.
        result.error("firebase_messaging", exception == null ? "An unknown error has occurred." : exception.getMessage(), null);
    }
}
