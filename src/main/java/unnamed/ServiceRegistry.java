package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local services of the tunnel configuration (SSL2.conf: per section "accept = 127.0.0.1:port",
 * "connect = host:port") and whether one answers.
 */
public class ServiceRegistry {

    /** accept address -> connect address, in the order of the file; empty when it cannot be read */
    public static Map<String, String> loadServices(String configPath) {
        Map<String, String> services = new LinkedHashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(configPath));
            String accept = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[")) {
                    accept = null;
                } else if (line.startsWith("accept")) {
                    accept = value(line);
                } else if (line.startsWith("connect") && accept != null) {
                    services.put(accept, value(line));
                }
            }
        } catch (IOException e) {
            TunnelLogger.error("loadServices " + configPath + ": " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return services;
    }

    private static String value(String line) {
        int eq = line.indexOf('=');
        return eq < 0 ? "" : line.substring(eq + 1).trim();
    }

    /** whether a TCP connection to "host:port" opens within timeoutMillis */
    public static boolean isReachable(String address, int timeoutMillis) {
        int colon = address.lastIndexOf(':');
        if (colon < 0) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1))), timeoutMillis);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
