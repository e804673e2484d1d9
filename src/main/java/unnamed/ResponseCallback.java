package unnamed;

import okhttp3.Call;
import okhttp3.Response;

/** Answer of HttpClientHelper.sendRequest: HTTP 200, or anything else (null when the call failed). */
public interface ResponseCallback {
    void onResponse(Call call, Response response);

    void onFailure(Response response);
}
