/*
 * A lazily created singleton check step that downloads the gateway's proxy configuration through
 * ProxyConfigLoader, using the sslServerHost and sslServerPort values stored in SdkConfig. check
 * returns 0 and posts a download-success status, or returns 1 with errorMessage set to "cannot
 * download policy file" plus the exception text.
 */
package unnamed;

import android.content.Context;

import com.brabevia.sdk.core.TunnelStatus;

public class ConfigFileChecker extends  BaseChecker {
    private static ConfigFileChecker    instance =null;

    private ConfigFileChecker() {
        super();
        description = "检查配置文件";
    }

    public static ConfigFileChecker getInstance() {
        if(instance == null) {
            instance = new ConfigFileChecker();
        }
        return instance;
    }

    @Override
    public int check(Context ctx) {
        try {
            ProxyConfigLoader.downloadAndWriteConfigs( SdkConfig.getInstance(ctx).getValue("sslServerHost"), SdkConfig.getInstance(ctx).getValue("sslServerPort"), ctx);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = String.format("无法下载策略文件（%s）", e.getMessage());
            return 1;
        }
        TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_DOWNLOADCFG_SUCCESS,"下载策略成功");
        return 0;
    }
}
