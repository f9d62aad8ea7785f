package aidl;

import android.os.IBinder;

/**
 * The bridge as seen from this process: the payment app's binder, which sendRequest transacts on.
 */
public class MerchantBridgeProxy implements MerchantBridgeInterface {

    /**
     * The payment app's binder. asBinder hands out this same object.
     */
    public final IBinder remote;

    public MerchantBridgeProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
