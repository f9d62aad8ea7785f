package messagingplugin;

import java.util.HashMap;

/** State shared by the messaging plugin's handlers, by key. */
public final class PluginState {
    /**
     * This is a plain HashMap, so handlers on different threads must synchronize around it
     * themselves.
     */
    public static final HashMap<String, Object> registry = new HashMap<>();

    private PluginState() {
    }
}
