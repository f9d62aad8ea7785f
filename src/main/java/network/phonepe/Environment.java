package network.phonepe;

public enum Environment {
    STAGE("mercury-stg.phonepe.com"),

    PRODUCTION("newmercury.phonepe.com"),

    API_STAGE("api-testing.phonepe.com"),

    API_UAT("api-preprod.phonepe.com"),

    API_PRODUCTION("api.phonepe.com"),

    SIMULATOR_STAGE("api-testing.phonepe.com"),

    SIMULATOR_UAT("api-preprod.phonepe.com");

    /**
     * System property that points every environment at another base URL, e.g. the local stand-in
     * server "http://127.0.0.1:8080" for runs and tests. Unset or empty, the real hosts are used.
     */
    public static final String BASE_URL_PROPERTY = "sdk.baseUrl";

    private final String defaultUrl;

    Environment(String urlSuffix) {
        defaultUrl = "https://" + urlSuffix;

    }

    /**
     * The base URL, read when the URL is formed, so a change of the setting applies to the next
     * request.
     */
    public String getUrl() {
        String override = System.getProperty(BASE_URL_PROPERTY);
        return override == null || override.isEmpty() ? defaultUrl : override;
    }
}
