package android.http.request;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Request2<T> implements Body2<T> {

    /**
     * Shared by every request; putDefaultHeader changes only requests built afterwards, since each
     * copies the map at construction.
     */
    private static final Map<String, String> defaultHeaders = new HashMap<>();

    static {
        defaultHeaders.put("Accept", "application/json");
        defaultHeaders.put("Accept-Charset", "UTF-8");
        defaultHeaders.put("Accept-Encoding", "gzip");
        // The locale is read once at class load, so a later locale change is not reflected;
        // "en_US" becomes "en-US".
        defaultHeaders.put("Accept-Language", Locale.getDefault().toString().replace("_", "-"));
        defaultHeaders.put("Content-Type", "application/json;charset=UTF-8");
    }

    public static void putDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }

    private URI uri;
    /**
     * A per-request copy, so editing one request's headers never touches the defaults or other
     * requests.
     */
    private Map<String, String> headers = new HashMap<>(defaultHeaders);
    private String token;
    private String message;
    /**
     * Milliseconds; 30000 is 30 seconds.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean followRedirects;

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessage() {
        return message;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

}
