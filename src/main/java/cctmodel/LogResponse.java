package cctmodel;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** The log server's answer to an upload: how long to wait before the next request (0 when absent). */
public final class LogResponse {
    public final long nextRequestMillis;

    private LogResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static LogResponse parse(BufferedReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[1024];
        // The whole body is read before parsing. An empty body reaches JSONObject as empty text
        // and fails as malformed.
        for (int n; (n = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        try {
            // optLong also accepts a numeric string. It gives 0 for a missing or non-numeric field
            // instead of failing.
            return new LogResponse(new JSONObject(text.toString()).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            // A body that is not a JSON object surfaces as an IOException, the same type as a
            // failed read.
            throw new IOException("Malformed upload response", e);
        }
    }
}
