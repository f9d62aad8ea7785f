package persistence;

/** Counts the events that were dropped before upload, by log source and reason. */
public interface MetricsStorage {
    /**
     * Adds count to the running total for this log source and reason.
     */
    void recordLogEventDropped(long count, int reason, String logSource);
}
