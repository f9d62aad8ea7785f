package W0;

import java.util.Map;

/** An event as the runtime stores it, built by N.w_2. */
public final class h_2 {
    public final String transportName;
    public final Integer code;
    public final long eventMillis;
    public final long uptimeMillis;
    public final l_2 payload;
    public final Map<String, String> metadata;

    public h_2(String transportName, Integer code, long eventMillis, long uptimeMillis, l_2 payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.code = code;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.payload = payload;
        this.metadata = metadata;
    }
}
