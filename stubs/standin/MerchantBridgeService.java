package standin;

// Stand-in for the payment app's bridge service, which can't be had here. Its binder answers
// transaction 1 of the MerchantBridgeInterface from what it receives: the reply is a JSON object
// that carries back the request's payload, its constraints and the caller's package. Tests
// install it as the payment app's service under Robolectric.

import aidl.MerchantBridgeInterface;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantBridgeService extends Service {

    private final IBinder bridge = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(MerchantBridgeInterface.DESCRIPTOR);
            JSONObject answer = new JSONObject();
            try {
                answer.put("payload", data.readString());
                answer.put("constraints", data.readString());
                answer.put("callerPackage", data.readString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            reply.writeNoException();
            reply.writeString(answer.toString());
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return bridge;
    }
}
