package unnamed;

import com.esandinfo.etas.IfaaCommon;

/**
 * 注册回调：指纹录入状态、成功（服务器应答）、失败（错误码与信息）
 */
public abstract class BaseStatusCallback {
    public abstract void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String message);

    public abstract void onResponse(ServerResponse response);

    public abstract void onStatus(IfaaCommon.AuthStatusCode status);

    public void onFailed(IfaaCommon.IFAAErrorCodeEnum errorCode, String message) {
        onError(errorCode, message);
    }

    public void onSuccess(ServerResponse response) {
        onResponse(response);
    }
}
