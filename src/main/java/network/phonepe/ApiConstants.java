package network.phonepe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Paths of the SDK's APIs, relative to an {@link Environment} base URL, and the names of the
 * headers that {@link RequestFactory#buildRequest} stamps on every request.
 */
public final class ApiConstants {

    /** The SDK config, fetched by config.ConfigApiClient. */
    public static final String CONFIG_API_PATH = "/apis/pg-sdk/v1/config";

    /** The payment page's pay call. */
    public static final String PAY_API_PATH = "/apis/pg-sdk/v1/pay";

    /**
     * Only the header names live here; RequestFactory.buildRequest supplies the values. The list
     * is unmodifiable, so add or remove throws UnsupportedOperationException.
     */
    public static final List<String> headerNames = Collections.unmodifiableList(Arrays.asList(
            "X-APP-VERSION",
            "X-OS-VERSION",
            "X-DEVICE-MODEL",
            "X-DEVICE-MANUFACTURER",
            "X-MERCHANT-APP-ID",
            "X-SOURCE-PLATFORM-VERSION",
            "X-SDK-SESSION-ID",
            "Content-Type",
            "X-CHANNEL-ID",
            "X-SOURCE-VERSION",
            "X-SOURCE",
            "X-SOURCE-PLATFORM"));

    private ApiConstants() {}
}
