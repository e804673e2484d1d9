// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.service.utils.network.HttpConnect (no registry
// serves the SDK): one form request to the VPN gateway, answer body as text. An optional TLS cipher suite
// (standard name) limits an https connection to that suite.
package com.garsadex.ssl.service.utils.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnect {

    private static final int TIMEOUT_MS = 8000;

    public String requestStringWithURL(String url, Map<String, String> params) throws IOException {
        return request(url, params, "POST", null);
    }

    public String request(String url, Map<String, String> params, String method, String cipherSuite)
            throws IOException {
        String form = encode(params);
        boolean post = "POST".equalsIgnoreCase(method);
        URL target = new URL(post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            if (connection instanceof HttpsURLConnection && cipherSuite != null && !cipherSuite.isEmpty()) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                https.setSSLSocketFactory(new OneSuiteSocketFactory(https.getSSLSocketFactory(), cipherSuite));
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                body.write(chunk, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    private static final class OneSuiteSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;
        private final String[] suites;

        OneSuiteSocketFactory(SSLSocketFactory delegate, String suite) {
            this.delegate = delegate;
            this.suites = new String[]{suite};
        }

        private Socket limit(Socket socket) {
            ((SSLSocket) socket).setEnabledCipherSuites(suites);
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return suites;
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return limit(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return limit(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return limit(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return limit(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return limit(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
