package tasks;

/** Thrown when the result of a task that failed is asked for; the cause is the task's exception. */
public final class ExecutionException extends RuntimeException {
    public ExecutionException(Exception cause) {
        // The exception is unchecked, so getResult throws it without a throws clause.
        super(cause);
    }
}
