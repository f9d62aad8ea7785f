package fcm;

import android.content.Intent;

import tasks.CompletedTask;

/** A request to the in-app messaging service: the intent, and the task completed once it is handled. */
public final class ResultHolder {
    public final Intent intent;
    /**
     * The task is created with the holder, so a caller can wait on it before the request is sent.
     */
    public final CompletedTask completion = new CompletedTask();

    public ResultHolder(Intent intent) {
        this.intent = intent;
    }
}
