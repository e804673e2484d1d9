/*
 * Singleton check step that opens the crypto device named in SdkConfig with the stored cert and
 * pin through CertManager.openDevice. It returns 1 with errorMessage set if opening throws or
 * yields an empty device name. Otherwise it posts a success status naming the device and returns
 * 0.
 */
package unnamed;

import android.content.Context;

import com.brabevia.sdk.core.TunnelStatus;

public class TfCardChecker  extends  BaseChecker {
    private static TfCardChecker  instance =null;

    private TfCardChecker() {
        super();

        description = "检测TF卡";
    }

    public static TfCardChecker getInstance() {
        if(instance == null) {
            instance = new TfCardChecker();
        }

        return instance;
    }

    @Override
    public int check(Context ctx) {
        String deviceName;
        try
        {
            SdkConfig sdkConfig = SdkConfig.getInstance(ctx);
            deviceName = CertManager.openDevice(ctx, sdkConfig.getValue("device"), sdkConfig.getValue("cert"), sdkConfig.getValue("pin"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            errorMessage = String.format("检测TF卡失败(%s)", e.getMessage());
            return 1;
        }
        // Only the empty string is treated as an unrecognized device type.
        if(deviceName.equals(""))
        {
            errorMessage = "检测TF卡失败！\n\t无法识别设备类型";
            return 1;

        }
        TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_CHECK_CRYPTO_DEV_SUCCESS,"成功，当前设备：" + deviceName);
        return 0;
    }
}
