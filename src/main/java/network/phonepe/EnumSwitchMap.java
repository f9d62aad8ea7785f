package network.phonepe;

import constants.Mode;

// Case labels for switches over Mode, indexed by ordinal.
public abstract class EnumSwitchMap {
    /**
     * Sized from Mode.values(), so indices 1 to 3 need Mode to have at least four constants.
     */
    public static final int[] MODE_SWITCH_MAP = new int[Mode.values().length];

    static {
        // Each entry is guarded on its own so one failing slot leaves the others filled.
        try {
            MODE_SWITCH_MAP[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            MODE_SWITCH_MAP[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            MODE_SWITCH_MAP[3] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
