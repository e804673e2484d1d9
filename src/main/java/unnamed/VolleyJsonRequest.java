package unnamed;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Map;

/** A GET of JSON with the given headers; with a queue, HTTP 401 refreshes the token and sends again once. */
public class VolleyJsonRequest<T> extends GsonRequest<T> {
    public VolleyJsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, clazz, headers, listener, errorListener, null);
    }

    public VolleyJsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                             Response.Listener<T> listener, Response.ErrorListener errorListener, RequestQueue queue) {
        super(Method.GET, url, clazz, headers, null, null, listener, errorListener, queue);
    }
}
