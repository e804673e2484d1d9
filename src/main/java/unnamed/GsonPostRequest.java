package unnamed;

import com.android.volley.Response;

/** A POST of a JSON body whose JSON answer Gson parses. */
public class GsonPostRequest<T> extends GsonRequest<T> {
    public GsonPostRequest(String url, Class<T> clazz, String jsonBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, clazz, null, null, jsonBody, listener, errorListener, null);
    }
}
