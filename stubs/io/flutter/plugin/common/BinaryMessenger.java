// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served here). The real one
// carries encoded bytes between Dart and the platform; this one carries decoded method calls.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Delivers a call on the channel to its handler; the reply comes back through the result. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** A null handler unregisters the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
