package config;

/**
 * The SDK's environment service. The object factory makes it and keeps it; the package lookup of
 * ActivityResolver.getPackageNameForEnvironment requires it to be there.
 */
public class EnvironmentConfig {
}
