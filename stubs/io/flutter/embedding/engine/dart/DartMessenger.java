// Stand-in for the Flutter engine's messenger between Dart and the platform (the engine is not
// served here): it keeps one handler a channel, hands each call to it, and lets one reply reach
// the caller; a call on a channel with no handler answers notImplemented, as the engine does.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class DartMessenger implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.Result once = new MethodChannel.Result() {
            private boolean replied;

            private void submit() {
                if (replied) {
                    throw new IllegalStateException("Reply already submitted");
                }
                replied = true;
            }

            @Override
            public void success(Object result) {
                submit();
                reply.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                submit();
                reply.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                submit();
                reply.notImplemented();
            }
        };
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            once.notImplemented();
        } else {
            handler.onMethodCall(call, once);
        }
    }
}
