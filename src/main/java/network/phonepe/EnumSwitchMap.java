package network.phonepe;

import env.MerchantEnv;

// Case labels for switches over MerchantEnv, indexed by ordinal (ActivityResolver's package table).
public abstract class EnumSwitchMap {
    /**
     * Sized from MerchantEnv.values(), so indices 1 to 3 need MerchantEnv to have at least four constants.
     */
    public static final int[] MODE_SWITCH_MAP = new int[MerchantEnv.values().length];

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
