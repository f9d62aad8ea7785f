package network.phonepe;

public enum Environment {
    STAGE("mercury-stg.phonepe.com"),

    PRODUCTION("newmercury.phonepe.com"),

    API_STAGE("api-testing.phonepe.com"),

    API_UAT("api-preprod.phonepe.com"),

    API_PRODUCTION("api.phonepe.com"),

    SIMULATOR_STAGE("api-testing.phonepe.com"),

    SIMULATOR_UAT("api-preprod.phonepe.com");

    public final String url;

    Environment(String urlSuffix) {
        url = "https://" + urlSuffix;

    }
}
