package ui;

/** Told whether the framework handled a key event. */
public interface KeyEventCallback {
    /**
     * handled is false when the framework did not consume the event.
     */
    void onHandled(boolean handled);
}
