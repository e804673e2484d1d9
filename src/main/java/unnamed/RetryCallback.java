package unnamed;

import okhttp3.Call;
import okhttp3.Response;

/** Answer of HttpClientHelper.sendRequestWithRetry: 200, a 401 after a token refresh (send again), or failure. */
public interface RetryCallback {
    void onSuccess(Call call, Response response);

    void onRetry(Response response);

    void onFailure();
}
