/*
 * An unchecked exception that carries only its message text.
 */
package model;

public final class SdkNotInitializedException extends RuntimeException {
    public SdkNotInitializedException(String message) {
        super(message);
    }
}
