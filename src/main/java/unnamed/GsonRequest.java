package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose JSON answer Gson turns into the given class; the base of the app's request
 * classes. A GET unless a subclass gives a method, form parameters or a JSON body. Built with a queue,
 * a request answered by HTTP 401 refreshes the access token once and is sent again with the new token.
 */
public class GsonRequest<T> extends Request<T> {
    private static final String TAG = "GsonRequest";
    protected static final Gson GSON = new Gson();

    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final String body;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    private final RequestQueue queue;
    private boolean retried;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, null, null, null, listener, errorListener, null);
    }

    protected GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                          String body, Response.Listener<T> listener, Response.ErrorListener errorListener, RequestQueue queue) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.params = params;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
        this.queue = queue;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body != null) {
            try {
                return body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return body.getBytes();
            }
        }
        return super.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, clazz);
            if (result == null) {
                return Response.error(new ParseError(new JsonSyntaxException("JSONException: empty answer")));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(new JsonSyntaxException("JSONException: " + e.getMessage(), e)));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (queue != null && !retried && error.networkResponse != null && error.networkResponse.statusCode == 401
                && MelteRaApplication.getAppContext() != null) {
            LogUtil.info(TAG, "401 from " + getUrl() + ", refreshing the token");
            TokenRefresher.getInstance().refreshToken(MelteRaApplication.getAppContext(), new RefreshCallback() {
                @Override
                public void onRefreshed() {
                    queue.add(retryCopy());
                }
            });
            return;
        }
        super.deliverError(error);
    }

    /** the same request once more, with the new token in its Authorization header; it is not retried again */
    private GsonRequest<T> retryCopy() {
        Map<String, String> newHeaders = headers;
        if (headers != null && headers.containsKey("Authorization") && String.valueOf(headers.get("Authorization")).startsWith("bearer ")) {
            newHeaders = new HashMap<>(headers);
            newHeaders.put("Authorization", "bearer " + AccessTokenDto.getAccessTokenDto(MelteRaApplication.getAppContext()).accessToken);
        }
        GsonRequest<T> copy = new GsonRequest<>(getMethod(), getUrl(), clazz, newHeaders, params, body, listener, errorListener, queue);
        copy.retried = true;
        copy.setRetryPolicy(getRetryPolicy());
        copy.setTag(getTag());
        return copy;
    }
}
