package tasks;

import java.io.IOException;

/** Turns a completed task into the next result. */
public interface TaskContinuation {
    /**
     * This may throw IOException, so a continuation can do I/O without wrapping it.
     */
    Object then(PendingTask task) throws IOException;
}
