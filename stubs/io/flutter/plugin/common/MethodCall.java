// Stand-in for the Flutter engine's MethodCall (the engine is not served here): a method name and
// its arguments, a Map or a JSONObject as the engine's codecs give them.
package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when the arguments hold no such key. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            JSONObject json = (JSONObject) arguments;
            return json.isNull(key) ? null : (T) json.opt(key);
        }
        // Arguments of any other type give null here, unlike Flutter's MethodCall, which throws
        // ClassCastException.
        return null;
    }
}
