package cct;

import java.net.URL;

/** The answer to an upload: status code, the redirect target (or null), and how long to wait before the next one. */
public final class HttpResponse {
    /**
     * The status code as received. No range is checked, and a redirect is told only by
     * redirectUrl.
     */
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
