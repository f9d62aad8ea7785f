package payresult;

import org.json.JSONObject;

import result.ResponseCode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the answers that go back to the pay page.
 */
public final class BridgeResponse {

    private BridgeResponse() {}

    /**
     * {"code": the code's name, "message": the message}; a null message is left out.
     */
    public static String toJson(ResponseCode code, String message) {
        Map<String, Object> fields = new LinkedHashMap<>();
        // This is the enum constant's name, so renaming a ResponseCode constant changes what the
        // page receives.
        fields.put("code", code.name());
        if (message != null) {
            fields.put("message", message);
        }
        return new JSONObject(fields).toString();
    }
}
