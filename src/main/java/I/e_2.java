package I;

import T0.d_2;
import W0.i_2;

/** Builds a transport context (W0.i_2): backend name and priority are required, extras are not. */
public final class e_2 {
    private String backendName;
    private d_2 priority;
    public byte[] c;

    public e_2 L(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = backendName;
        return this;
    }

    public e_2 M(d_2 priority) {
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
        return this;
    }

    public i_2 m() {
        String missing = "";
        if (backendName == null) missing += " backendName";
        if (priority == null) missing += " priority";
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new i_2(backendName, c, priority);
    }
}
