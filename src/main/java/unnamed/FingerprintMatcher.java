package unnamed;

import android.content.Context;

import com.esandinfo.etas.IfaaBaseInfo;

/**
 * IFAA 指纹：注册（stop）、注销（listen）、认证（cancel），各自在认证器与 IFAA 服务器之间走完一轮
 */
public class FingerprintMatcher {
    private final IfaaBaseInfo baseInfo;
    private final RequestSender sender;

    /**
     * @param sender 为 null 时用 sdk 自带的 HttpRequestClient
     */
    public FingerprintMatcher(IfaaBaseInfo baseInfo, RequestSender sender) {
        this.baseInfo = baseInfo;
        this.sender = sender;
    }

    public static boolean isAvailable(Context context, IfaaBaseInfo.IFAAAuthTypeEnum authType) {
        return new IfaaBaseInfo(context, null, null, null, authType).getAuthenticator().isSupported();
    }

    /** 放弃认证器上仍在等待指纹的操作 */
    public static void release(Context context, IfaaBaseInfo.IFAAAuthTypeEnum authType) {
        new IfaaBaseInfo(context, null, null, null, authType).getAuthenticator().cancel();
    }

    /** 开始新的一轮：放弃仍在等待指纹的操作 */
    public void start() {
        baseInfo.getAuthenticator().cancel();
    }

    public void stop(BaseStatusCallback callback) {
        new IfaaRegisterTask(baseInfo, callback, sender).start();
    }

    public void listen(BaseSuccessCallback callback) {
        new IfaaDeregThread(baseInfo, callback, sender).start();
    }

    public void cancel(BaseAuthCallback callback) {
        new IfaaAuthThread(baseInfo, callback, sender).start();
    }
}
