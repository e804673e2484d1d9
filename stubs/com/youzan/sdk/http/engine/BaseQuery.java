// Stand-in for the Youzan SDK's com.youzan.sdk.http.engine.BaseQuery (not served by any registry):
// posts its parameters form-encoded to its url on a worker thread, keeps the answer's headers, and hands
// the answer to parseResponse; the caller's OnQuery hears the result on the main thread.
// Answers are Youzan-style envelopes: {"response": {...}} or {"error_response": {"code": n, "msg": "..."}}.
package com.youzan.sdk.http.engine;

import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.YouzanException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseQuery {

    private static final int TIMEOUT_MS = 15000;

    private String url;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private Map<String, List<String>> responseHeader = Collections.emptyMap();

    public BaseQuery url(String url) {
        this.url = url;
        return this;
    }

    public BaseQuery put(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    protected abstract Object parseResponse(JSONObject response) throws YouzanException;

    protected Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }

    public void post(final OnQuery callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                QueryError error = null;
                try {
                    JSONObject answer = new JSONObject(execute());
                    JSONObject failure = answer.optJSONObject("error_response");
                    if (failure != null) {
                        error = new QueryError(failure.optInt("code"), failure.optString("msg"));
                    } else {
                        JSONObject response = answer.optJSONObject("response");
                        data = parseResponse(response != null ? response : answer);
                    }
                } catch (IOException e) {
                    error = new QueryError(e.getMessage());
                } catch (JSONException e) {
                    error = new QueryError("bad answer: " + e.getMessage());
                } catch (YouzanException e) {
                    error = new QueryError(e.getMessage());
                }
                final Object result = data;
                final QueryError failed = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (failed != null) {
                            callback.onFailed(failed);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    private String execute() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            responseHeader = connection.getHeaderFields();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
