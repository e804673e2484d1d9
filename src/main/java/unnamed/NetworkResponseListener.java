package unnamed;

import com.esandinfo.etas.IfaaCommon;

/**
 * Answer of an IFAA gateway call (HttpRequestClient). Some listeners implement onNetworkResponse, others
 * the same answer under the name onServerResponse; the client calls onNetworkResponse, which hands on.
 */
public interface NetworkResponseListener {
    default void onNetworkResponse(int status, String data, IfaaCommon.IFAAProcess process) {
        onServerResponse(status, data, process);
    }

    default void onServerResponse(int status, String data, IfaaCommon.IFAAProcess process) {
    }
}
