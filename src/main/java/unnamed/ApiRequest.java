package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.meltera.fnk.net.response.BaseResponse;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's call to the IDP server: a form POST of the parameters (with headers), or a request of the
 * given method with a JSON body. The answer envelope (errorNumber) goes to the listener as parsed;
 * HTTP errors go to the error listener, a refusal with the server's message (the envelope's errors) as its
 * message. With a queue, HTTP 401 refreshes the token and sends again once.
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

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        if (!(error instanceof ServerError)) {
            return error;
        }
        BaseResponse answer;
        try {
            answer = GSON.fromJson(new String(error.networkResponse.data, StandardCharsets.UTF_8), BaseResponse.class);
        } catch (RuntimeException e) {
            return error; // not a JSON envelope
        }
        return answer == null || answer.errors == null || answer.errors.length == 0 ? error
                : serverError(error.networkResponse, answer.errors[0]);
    }

    private static ServerError serverError(NetworkResponse response, final String message) {
        return new ServerError(response) {
            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
