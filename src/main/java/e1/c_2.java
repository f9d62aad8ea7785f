package e1;

import android.os.SystemClock;

import timing.TimeSource;

/** A clock: kind 0 is wall-clock time, kind 1 the time since boot; both in milliseconds. */
public final class c_2 implements TimeSource {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    public long a() {
        return kind == 1 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    @Override
    public long now() {
        return a();
    }
}
