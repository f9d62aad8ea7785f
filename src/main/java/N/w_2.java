package N;

import java.util.Map;

import W0.h_2;
import W0.l_2;

/** Builds a stored event (W0.h_2); kind 1 is the only one the tree builds. */
public final class w_2 {
    public final int kind;
    public String a;
    public Integer b;
    public Long d;
    public Long e;
    public Map f;
    private l_2 payload;

    public w_2(int kind) {
        this.kind = kind;
    }

    public void i(l_2 payload) {
        if (payload == null) {
            throw new NullPointerException("Null encodedPayload");
        }
        this.payload = payload;
    }

    public h_2 c() {
        String missing = "";
        if (a == null) missing += " transportName";
        if (payload == null) missing += " encodedPayload";
        if (d == null) missing += " eventMillis";
        if (e == null) missing += " uptimeMillis";
        if (f == null) missing += " autoMetadata";
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new h_2(a, b, d, e, payload, f);
    }
}
