package unnamed;

import android.app.Activity;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.login.QRHandleActivity;
import com.meltera.fnk.activity.pushconfirm.Auth2FactorActivity;
import com.meltera.fnk.domain.AddIdpAppBean;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.push.Auth2FactorData;
import com.meltera.fnk.domain.push.AttachDeviceItem;

/**
 * Carries out what a QR code scanned on the main screen asks for (BaseDrawerActivity.handleScanResult):
 * a portal login, a one-time web login, a two-factor approval, adding a company app's one-time code;
 * and reads the QR code of a device to be trusted (QRAddConfidenceDeviceFragment).
 */
public class LoginHelper {

    /**
     * @param content what the QR code holds once decrypted: the portal's {"code","url"} ("fnk_qr_login"), the
     *                one-time code or "code&type&url" ("oneTimeLoginType"), the challenge's verifyCode ("2factor_login"),
     *                another device's QR code, JSON of an AttachDeviceItem ("add_confidence_device")
     */
    public void login(Activity activity, String content, String type) {
        LogUtil.info("LoginHelper", "QR login " + type);
        if ("fnk_qr_login".equals(type)) {
            QRHandleActivity.startFnkPortal(activity, content);
        } else if ("oneTimeLoginType".equals(type)) {
            QRHandleActivity.startWebLogin(activity, content);
        } else if ("2factor_login".equals(type)) {
            Auth2FactorData data = new Auth2FactorData();
            data.verifyCode = content;
            data.userUuid = IDPUser.getIDPUser(activity).userId;
            Auth2FactorActivity.start(activity, data);
        } else if ("add_confidence_device".equals(type)) {
            int[] centre = {ScreenUtils.getScreenWidth(activity) / 2, ScreenUtils.getScreenHeight(activity) / 2};
            QRHandleActivity.start(activity, QRHandleActivity.HandleType.AddConfidenceDevice, content, centre);
        }
    }

    /**
     * @param data the decrypted details of the QR code
     * @param raw  the QR code as scanned (kept with the account, so the same code is known again)
     */
    public void loginWithRawData(Activity activity, String data, String type, String raw) {
        if (!"add_idp_app".equals(type)) {
            return;
        }
        AddIdpAppBean bean = GsonUtils.fromJson(data, AddIdpAppBean.class);
        if (bean == null) {
            ToastUtil.showToastRes(activity, R.string.add_idp_app_failed);
            return;
        }
        if (OtpDatabase.getInstance(activity).insertIdpApp(bean, raw, DeviceInfo.getDeviceId()) == 0) {
            ToastUtil.showToastRes(activity, R.string.add_idp_app_success);
        } else {
            ToastUtil.showToastRes(activity, R.string.add_idp_app_exists);
        }
    }

    /** The device to be trusted, from its QR code (JSON of an AttachDeviceItem); null if it is not one. */
    public static AttachDeviceItem parseAttachDeviceItem(String qrCode) {
        return GsonUtils.fromJson(qrCode, AttachDeviceItem.class);
    }
}
