package transportruntime;

import android.os.SystemClock;

import timing.TimeSource;

/** A clock: kind 0 is wall-clock time, kind 1 the time since boot; both in milliseconds. */
public final class Clock implements TimeSource {
    public final int kind;

    public Clock(int kind) {
        this.kind = kind;
    }

    @Override
    public long now() {
        // Any kind other than 1 gives wall-clock time. elapsedRealtime keeps counting through deep
        // sleep and ignores clock changes.
        return kind == 1 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
