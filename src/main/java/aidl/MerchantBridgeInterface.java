package aidl;

import android.os.IInterface;

/**
 * The binder interface of the payment app's bridge service. Transaction 1 takes the request's
 * payload, its constraints and the caller's package, and answers with the app's reply as a String.
 */
public interface MerchantBridgeInterface extends IInterface {

    /**
     * The interface token of the bridge, which is also the action that the payment app's bridge
     * service is bound with.
     */
    String DESCRIPTOR = "com.phonepe.app.external.sdksupport.MerchantBridge";
}
