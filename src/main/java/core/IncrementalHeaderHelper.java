package core;

/**
 * A service that RequestFactory asks the object factory for when it is set up, so that the factory
 * has one kept instance ready; nothing in the SDK reads a member of it.
 */
public final class IncrementalHeaderHelper {
}
