package unnamed;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Map;

/**
 * The app's call to the IDP server: a form POST of the parameters (with headers), or a request of the
 * given method with a JSON body. The answer envelope (errorNumber) goes to the listener as parsed;
 * HTTP errors go to the error listener. With a queue, HTTP 401 refreshes the token and sends again once.
 */
public class ApiRequest<T> extends GsonRequest<T> {

    public ApiRequest(String url, Class<T> clazz, Map<String, String> params,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, clazz, null, params, null, listener, errorListener, null);
    }

    public ApiRequest(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, clazz, headers, params, null, listener, errorListener, null);
    }

    public ApiRequest(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                      Response.Listener<T> listener, Response.ErrorListener errorListener, RequestQueue queue) {
        super(Method.POST, url, clazz, headers, params, null, listener, errorListener, queue);
    }

    public ApiRequest(int method, Class<T> clazz, String url, String jsonBody,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, ApiUrls.getHeaders(), null, jsonBody, listener, errorListener, null);
    }
}
