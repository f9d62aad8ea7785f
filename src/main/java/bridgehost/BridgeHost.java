package bridgehost;

/**
 * The activity that hosts the pay page, as the page's bridge (NativeSDK) sees it: the page's calls
 * are handed to it, and it answers through the page's JavaScript callback.
 */
public interface BridgeHost {
    /**
     * The page's request to open an app; the answer goes to the page's JavaScript function named
     * by callbackName.
     */
    void invokeAppIntent(String requestContext, String url, String packageName, String callbackName);
}
