package unnamed;

import com.esandinfo.etas.IfaaCommon;

/** One IFAA gateway call: the JSON envelope to post and the step of the IFAA process it belongs to. */
public class ServerRequest {
    /** the IFAA gateway the requests go to (a setting; unset, the call fails and the listener is told) */
    public static String gatewayUrl;

    private final String data;
    private final IfaaCommon.IFAAProcess process;

    public ServerRequest(String data, IfaaCommon.IFAAProcess process) {
        this.data = data;
        this.process = process;
    }

    public String getUrl() {
        return gatewayUrl;
    }

    public String getData() {
        return data;
    }

    public IfaaCommon.IFAAProcess getProcess() {
        return process;
    }
}
