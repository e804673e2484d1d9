package unnamed;

import okhttp3.Call;

/** Answer of a HttpClientFactory call, on the main thread: the body text of a 200, or the error. */
public abstract class ResultCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
