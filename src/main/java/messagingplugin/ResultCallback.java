package messagingplugin;

/** Answers a messaging method call with its value or the exception it failed with. */
public interface ResultCallback {
    void success(Object value);

    /**
     * The exception may be null. TaskResultCallback then sends a fixed message.
     */
    void error(Exception exception);
}
