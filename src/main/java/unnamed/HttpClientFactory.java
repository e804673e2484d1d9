package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A shared OkHttp client for plain GET calls whose answer goes to a {@link ResultCallback} on the main
 * thread: {@code HttpClientFactory.getInstance().url(url).build().enqueue(callback)}.
 */
public class HttpClientFactory {
    private static HttpClientFactory instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClientFactory getInstance() {
        if (instance == null) {
            instance = new HttpClientFactory();
        }
        return instance;
    }

    public static HttpClientFactory getClient() {
        return getInstance();
    }

    public GetBuilder url(String url) {
        return new GetBuilder(url);
    }

    public class GetBuilder {
        private final String url;
        private int id;

        GetBuilder(String url) {
            this.url = url;
        }

        public GetBuilder id(int id) {
            this.id = id;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).build(), id);
        }
    }

    public class RequestCall {
        private final Request request;
        private final int id;

        RequestCall(Request request, int id) {
            this.request = request;
            this.id = id;
        }

        public void execute(ResultCallback callback) {
            enqueue(callback);
        }

        public void enqueue(final ResultCallback callback) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    final int code = response.code();
                    final String body = response.body() == null ? "" : response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                callback.onResponse(body, id);
                            } else {
                                callback.onError(call, new IOException("request failed with code " + code), id);
                            }
                        }
                    });
                }
            });
        }
    }
}
