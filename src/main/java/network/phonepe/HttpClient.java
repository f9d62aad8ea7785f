package network.phonepe;

import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy;

import events.EmptyParcelable;
import events.ValueMap;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * One HTTP request of the SDK, made by the object factory from the ValueMap that
 * {@link RequestFactory#buildRequest} fills: url, isPost, headers, body, useCache, defaultCache.
 * An https URL goes through {@link Tls12SocketFactory} and {@link PhonePeHostnameVerifier}.
 */
public final class HttpClient implements ObjectFactoryInitializationStrategy {

    private static final int TIMEOUT_MS = 30000;

    public String url;
    public boolean isPost;
    public Map<String, String> headers;
    public String body;
    public boolean useCache;
    public boolean defaultCache;
    private EmptyParcelable objectFactory;

    @Override
    public final boolean isSingleton() {
        // Each client carries one request's url, headers and body, so the factory must not keep it.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void init(EmptyParcelable objectFactory, ValueMap bundle) {
        this.objectFactory = objectFactory;
        // A value of the wrong type throws ClassCastException here, and a missing key leaves null.
        url = (String) bundle.get("url");
        // Only Boolean.TRUE counts. A missing key or the text "true" gives false.
        isPost = Boolean.TRUE.equals(bundle.get("isPost"));
        // The cast is unchecked, so a map with non-String values fails only when a header is set
        // below.
        headers = (Map<String, String>) bundle.get("headers");
        body = (String) bundle.get("body");
        useCache = Boolean.TRUE.equals(bundle.get("useCache"));
        defaultCache = Boolean.TRUE.equals(bundle.get("defaultCache"));
    }

    /**
     * Opens the connection and sends the request line, the headers and, for a POST, the body. The
     * caller reads the answer from the returned connection and disconnects it.
     */
    public final HttpURLConnection connect() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            try {
                // A new TLS factory is made per connection. It must be set before the socket
                // opens, which happens at getOutputStream or connect.
                https.setSSLSocketFactory(new Tls12SocketFactory());
            } catch (GeneralSecurityException e) {
                throw new IOException("TLS is not available", e);
            }
            // The factory keeps this verifier unless the class is a strategy that declines to be
            // kept.
            https.setHostnameVerifier(objectFactory.get(PhonePeHostnameVerifier.class));
        }
        // These limits are 30 seconds for the connect and 30 seconds for each read.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(useCache);
        connection.setDefaultUseCaches(defaultCache);
        // The request method must be set before the connection opens, or setRequestMethod throws.
        connection.setRequestMethod(isPost ? "POST" : "GET");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // A POST with a null body is sent with no body through connect().
        if (isPost && body != null) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            // The length is in UTF-8 bytes, not characters: "é" counts as 2. It must match exactly
            // what is written below.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
        } else {
            // Only the request is sent here; getting the response is left to the caller.
            connection.connect();
        }
        return connection;
    }
}
