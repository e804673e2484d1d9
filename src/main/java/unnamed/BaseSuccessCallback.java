package unnamed;

import com.esandinfo.etas.IfaaCommon;

/**
 * 注销回调：成功返回服务器应答，失败返回错误码与信息
 */
public abstract class BaseSuccessCallback {
    public abstract void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String message);

    public abstract void onResponse(ServerResponse response);

    public void onSuccess(ServerResponse response) {
        onResponse(response);
    }
}
