package scheduling;

import persistence.SqlEventStorage;

/** Uploads the stored events; the store also keeps the client metrics it reports. */
public final class UploadRunner {
    public final SqlEventStorage eventStore;

    public UploadRunner(SqlEventStorage eventStore) {
        this.eventStore = eventStore;
    }
}
