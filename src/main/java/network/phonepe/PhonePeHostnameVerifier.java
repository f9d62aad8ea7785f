/*
 * Accepts a TLS session only for hosts under phonepe.com. A hostname that fails the suffix test is
 * logged and refused; one that passes still has to pass the platform's default hostname verifier.
 * Object-factory setup does nothing, and the factory is told not to share one instance.
 */
package network.phonepe;

import util.Logger;
import util.ParcelAssertions;

import android.text.TextUtils;

import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy;

import events.EmptyParcelable;
import events.ValueMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PhonePeHostnameVerifier implements HostnameVerifier, ObjectFactoryInitializationStrategy {
    @Override
    public final void init(EmptyParcelable objectFactory, ValueMap bundle) {
    }

    @Override
    public final boolean isSingleton() {
        return false;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // The leading dot in the suffix means "api.phonepe.com" passes, while bare "phonepe.com",
        // an empty name and null are refused.
        if (TextUtils.isEmpty(hostname) || !hostname.endsWith(".phonepe.com")) {
            String message = "Detected an SSLSession coming from an unknown host. Aborting !!!, hostname = " + hostname;
            ParcelAssertions.checkParameterNotNull(message, "message");
            Logger.log("CustomHostNameVerifier", message);
            return false;
        } else {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
