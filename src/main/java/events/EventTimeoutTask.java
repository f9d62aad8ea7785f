package events;

import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.internal.Ref;

/**
 * Scheduled by EventManager.syncEvents to run once its timeout has passed: it clears the loop's
 * flag, so the batching loop ends after its current pass, and shuts the loop's executor down.
 */
public final class EventTimeoutTask implements Runnable {

    private final Ref.BooleanRef shouldContinue;
    private final ScheduledExecutorService executor;

    /**
     * @param kind the task's role; 0, the only one the SDK schedules, ends the batching loop.
     */
    public EventTimeoutTask(Ref.BooleanRef shouldContinue, int kind, ScheduledExecutorService executor) {
        this.shouldContinue = shouldContinue;
        this.executor = executor;
    }

    @Override
    public void run() {
        shouldContinue.element = false;
        // shutdown lets already queued tasks run but accepts no new ones. It does not interrupt a
        // running pass.
        executor.shutdown();
    }
}
