/*
 * Builds the HTTP client for an SDK request. buildRequest writes device, app and session headers
 * into the caller's map when the factory yields a DeviceIdentifier, then adds fixed SDK headers.
 * It packs URL, method, body and headers into a ValueMap taken from the factory, with both cache
 * flags false, and asks the factory for an HttpClient built from it. init only records the
 * factory, and the factory is told to keep one shared instance.
 */
package network.phonepe;

import util.ParcelAssertions;

import android.content.pm.PackageManager;
import android.os.Build;

import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy;

import core.DeviceIdentifier;
import core.IncrementalHeaderHelper;
import events.EmptyParcelable;
import events.ValueMap;

import java.util.Map;

public final class RequestFactory implements ObjectFactoryInitializationStrategy {
    public EmptyParcelable objectFactory;

    @Override
    public final void init(EmptyParcelable objectFactory, ValueMap bundle) {
        ParcelAssertions.checkParameterNotNull(objectFactory, "objectFactory");
        this.objectFactory = objectFactory;
        // The returned helper is not kept; the call only requests it from the factory.
        objectFactory.get(IncrementalHeaderHelper.class);
    }

    @Override
    public final boolean isSingleton() {
        return true;
    }

    /**
     * The headers map is changed in place, so the caller's map ends up holding every added header.
     * A null factory skips the device headers, but the later non-null check on the factory still
     * runs.
     */
    public static HttpClient buildRequest(String url, boolean isPost, Map headers, String body, EmptyParcelable objectFactory) {
        String pkg;
        ParcelAssertions.checkParameterNotNull(headers, "headers");
        if (objectFactory != null) {
            DeviceIdentifier deviceIdentifier = (DeviceIdentifier) objectFactory.get(DeviceIdentifier.class);

            // With no DeviceIdentifier from the factory, only the fixed headers below are added.
            if (deviceIdentifier != null) {
                String appVersion;
                try {
                    // The context is filled in lazily from the factory's application context.
                    if (deviceIdentifier.context == null) {
                        deviceIdentifier.context = EmptyParcelable.context;
                    }
                    PackageManager packageManager = deviceIdentifier.context.getPackageManager();
                    if (deviceIdentifier.context == null) {
                        deviceIdentifier.context = EmptyParcelable.context;
                    }
                    appVersion = packageManager.getPackageInfo(deviceIdentifier.context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    // Any failure, such as a missing context or a failed package lookup, sends the
                    // literal version "unknown" instead of aborting the request.
                    appVersion = "unknown";
                }

                ParcelAssertions.checkValueNotNull(appVersion, "it.appVersion");
                headers.put("X-APP-VERSION", appVersion);
                String osVersion = String.valueOf(Build.VERSION.SDK_INT);
                ParcelAssertions.checkValueNotNull(osVersion, "it.osVersion");
                headers.put("X-OS-VERSION", osVersion);
                String model = Build.MODEL;
                ParcelAssertions.checkValueNotNull(model, "it.model");
                headers.put("X-DEVICE-MODEL", model);
                String manufacturer = Build.MANUFACTURER;
                ParcelAssertions.checkValueNotNull(manufacturer, "it.manufacturer");
                headers.put("X-DEVICE-MANUFACTURER", manufacturer);

                // This repeats the lazy context fill and package lookup above, this time for the
                // package name sent as the merchant app id.
                try {
                    if (deviceIdentifier.context == null) {
                        deviceIdentifier.context = EmptyParcelable.context;
                    }
                    PackageManager packageManager = deviceIdentifier.context.getPackageManager();
                    if (deviceIdentifier.context == null) {
                        deviceIdentifier.context = EmptyParcelable.context;
                    }
                    pkg = packageManager.getPackageInfo(deviceIdentifier.context.getPackageName(), 0).packageName;
                } catch (Exception e) {
                    pkg = null;
                }

                ParcelAssertions.checkValueNotNull(pkg, "it.packageName");
                headers.put("X-MERCHANT-APP-ID", pkg);
                String platformVersion = String.valueOf(Build.VERSION.SDK_INT);
                ParcelAssertions.checkValueNotNull(platformVersion, "it.osVersion");
                headers.put("X-SOURCE-PLATFORM-VERSION", platformVersion);
                // The session id is read from a static field, so every request in the process
                // shares it.
                String sessionId = EmptyParcelable.sessionId;
                ParcelAssertions.checkValueNotNull(sessionId, "objectFactory.sessionId");
                headers.put("X-SDK-SESSION-ID", sessionId);
            }
        }

        // The fixed headers are put after the device ones, so they overwrite any entry with the
        // same key that the caller passed. For example, a caller's Content-Type becomes
        // application/json.
        headers.put("Content-Type", "application/json");
        headers.put("X-CHANNEL-ID", "phonepe_android_sdk");
        headers.put("X-SOURCE-VERSION", "5.0.1");
        headers.put("X-SOURCE", "sdk");
        headers.put("X-SOURCE-PLATFORM", "android");
        ParcelAssertions.checkNotNull(objectFactory);
        ValueMap initializationBundle = (ValueMap) objectFactory.get(ValueMap.class);
        ParcelAssertions.checkValueNotNull(initializationBundle, "initializationBundle");
        initializationBundle.put("url", url);
        initializationBundle.put("isPost", isPost);
        // One FALSE value is stored under both useCache and defaultCache.
        Boolean cacheDisabled = Boolean.FALSE;
        initializationBundle.put("useCache", cacheDisabled);
        initializationBundle.put("defaultCache", cacheDisabled);
        initializationBundle.put("headers", headers);
        initializationBundle.put("body", body);
        // The factory builds the client from this bundle. The result is cast, so a factory that
        // returns another type throws ClassCastException here.
        ObjectFactoryInitializationStrategy strategy = objectFactory.get(HttpClient.class, initializationBundle);
        ParcelAssertions.checkValueNotNull(strategy, "objectFactory.get(HttpCl…va, initializationBundle)");
        return (HttpClient) strategy;
    }
}
