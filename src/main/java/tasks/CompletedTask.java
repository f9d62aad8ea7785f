/*
 * Keeps the task's state in four fields that are read and written only under lock. setResult
 * stores the value and marks the task complete. The getters then report success, return the
 * result, or throw according to the flags.
 */
package tasks;

import java.util.concurrent.CancellationException;

/**
 * A task completed from outside through {@link #setResult}; its state is guarded by {@link #lock},
 * on which waiting threads are notified when it completes.
 */
public final class CompletedTask implements PendingTask {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception exception;
    public Object result;

    public void setResult(Object value) {
        synchronized (lock) {
            if (complete) {
                // A second setResult throws instead of overwriting the first result, so a task
                // completes at most once.
                throw new IllegalStateException("Task is already complete");
            }
            result = value;
            complete = true;
            // Wakes every thread waiting on lock for completion.
            lock.notifyAll();
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            // Cancellation is checked before the exception, so a task that has both reports
            // CancellationException.
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new ExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }
}
