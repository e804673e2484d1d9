package unnamed;

import com.esandinfo.etas.IfaaCommon;

/**
 * 认证回调：指纹状态、提示、成功（服务器应答）、失败（错误码与信息）
 */
public abstract class BaseAuthCallback {
    public abstract void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String message);

    public abstract void onResponse(ServerResponse response);

    public abstract void onStatus(IfaaCommon.AuthStatusCode status);

    public abstract void onHint(String hint);

    public void onStatusChange(IfaaCommon.AuthStatusCode status) {
        onStatus(status);
    }

    public void onSuccess(ServerResponse response) {
        onResponse(response);
    }

    /** 此指位服务器端尚未注册 */
    public void onAuthDataIndexMismatch(String responseData) {
        onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, responseData);
    }
}
