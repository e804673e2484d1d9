package unnamed;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Map;

/** A GET with the given headers (the token); on HTTP 401 it refreshes the token and is sent again once. */
public class AuthorizationRequest<T> extends GsonRequest<T> {
    public AuthorizationRequest(String url, Class<T> clazz, Map<String, String> headers,
                                Response.Listener<T> listener, Response.ErrorListener errorListener, RequestQueue queue) {
        super(Method.GET, url, clazz, headers, null, null, listener, errorListener, queue);
    }
}
