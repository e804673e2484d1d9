/*
 * Sends a request's data as a UTF-8 POST body over HttpURLConnection and reports the outcome
 * through the listener passed to send. send stores the request and listener in fields and then
 * runs doPost on the calling thread, so one instance should not serve overlapping sends. doPost
 * opens the connection, applies the fixed headers plus a computed Content-Length, and reads the
 * whole body only on a 200 reply. It calls the listener from its finally block, so both replies
 * and failures reach it.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestClient implements RequestSender {
    /**
     * Both timeouts are 1 * 60 * 1000 = 60000 ms, one minute.
     */
    private final int connectTimeoutMs = 1 * 60 * 1000; // 单位是毫秒
    private final int readTimeoutMs = 1 * 60 * 1000;
    private final boolean allowCache = false;
    private final boolean trustAll = true;
    private final boolean verifyHost = true;
    /**
     * Headers applied to every POST; the map is filled by an instance initializer inside an
     * anonymous HashMap subclass.
     */
    private final Map<String, String> headers = new HashMap<String, String>() {{
        put("content-type", "application/xml");
        put("Charset", "UTF-8");
    }};

    private ServerRequest request = null;
    public NetworkResponseListener listener;

    /**
     * Configures a connection object with the timeouts, cache flag and input/output enabled;
     * URL.openConnection does not connect yet. Exceptions are swallowed, so the result is null
     * when the URL cannot be parsed or opened.
     */
    private HttpURLConnection openConnection(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setConnectTimeout(connectTimeoutMs);
            urlConnection.setReadTimeout(readTimeoutMs);
            urlConnection.setUseCaches(allowCache);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            if (u.getProtocol().toLowerCase().equals("https" + "-" + "-" + "-")) {
                if (trustAll) {
                    javax.net.ssl.TrustManager[] systemTrustManagers = new javax.net.ssl.TrustManager[]{new SystemTrustManager()};
                    javax.net.ssl.SSLContext sc = javax.net.ssl.SSLContext.getInstance("TLS" + "");
                    sc.init(null, systemTrustManagers, new java.security.SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                }

                if (verifyHost) {
                    HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifier());
                }

            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常时直接返回当前连接
        }
        return urlConnection;
    }

    private void doPost() {
        StringBuffer sb = new StringBuffer();
        // 404 is the default, so any failure before a status is read reaches the listener as 404,
        // with the exception message as data.
        int responseCode = 404;
        try {
            HttpURLConnection urlConnection = openConnection(request.getUrl());
            urlConnection.setRequestMethod("POST");
            for (String name : headers.keySet()) {
                urlConnection.setRequestProperty(name, headers.get(name));
            }
            // Content-Length counts UTF-8 bytes, not chars; "é" is one char but two bytes, so
            // String.length() would undercount.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(request.getData().getBytes("UTF-8").length));

            // The body must be fully written and the writer closed before getResponseCode, which
            // waits for the server's reply.
            OutputStreamWriter osw = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
            osw.write(request.getData());
            osw.flush();
            osw.close();

            responseCode = urlConnection.getResponseCode();
            // Only a 200 body is read; any other code is passed on with empty text, since the
            // error stream is not read.
            if (responseCode == 200) {
                try {
                    InputStream is = urlConnection.getInputStream();
                    // readLine drops line breaks, so a multi-line body arrives as one joined
                    // string; the reader uses the platform default charset.
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                } catch (Exception e) {
                    // A read failure after a 200 is reported as 404, and its message is appended
                    // after any lines already read.
                    responseCode = 404;
                    sb = sb.append(e.getMessage());
                }
            }
        } catch (Exception e) {
            sb = sb.append(e.getMessage());
        } finally {
            // The process tag from the request tells the listener which step this reply belongs
            // to.
            listener.onNetworkResponse(responseCode, sb.toString(), request.getProcess());
        }
    }

    @Override
    public void send(ServerRequest req, NetworkResponseListener respListener) {
        // Both fields are set before doPost reads them; a later send on the same instance replaces
        // them.
        request = req;
        listener = respListener;
        doPost();
    }
}
