package tasks;

/** The outcome of an asynchronous operation: a result, or the exception it failed with. */
public interface PendingTask {
    boolean isSuccessful();

    /**
     * In CompletedTask this throws unless the task succeeded, so check isSuccessful first.
     */
    Object getResult();

    Exception getException();
}
