package cct;

import java.net.URL;

/** One upload: where to post, the body to encode, and the API key header value (may be null). */
public final class HttpRequest {
    public final URL url;
    public final Object body;
    public final String apiKey;

    /**
     * Nothing is checked here. A body the backend's encoder cannot take fails only when it is
     * encoded.
     */
    public HttpRequest(URL url, Object body, String apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }
}
