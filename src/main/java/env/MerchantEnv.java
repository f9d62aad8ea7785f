package env;

/**
 * The environment that a merchant runs the SDK in; the order is the one the package table of
 * ActivityResolver.getPackageNameForEnvironment reads by ordinal.
 */
public enum MerchantEnv {
    /**
     * Do not reorder these or insert between them: the package table is read by ordinal.
     */
    RELEASE,
    SANDBOX,
    RELEASE_STAGE,
    UAT_STAGE
}
