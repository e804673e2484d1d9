/*
 * Turns a push message into the PushAction that will run for it. The numeric action code picks the
 * branch. Most branches parse the raw message text again into their own message type and check
 * that it targets the signed-in user. Logout and password-change branches also check this device.
 * If a check fails, the branch returns NoOpAction. Codes 1000, 1001 and 1107 carry an encrypted
 * details string, which is decrypted with the message's auth key before these checks. Some
 * branches act while the action is being created, by updating the security flag or posting an
 * event.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;

import com.meltera.fnk.activity.base.BaseSecurityActivity;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.IDPUser;
import com.meltera.fnk.domain.push.AppBasePushMessage;
import com.meltera.fnk.domain.push.AppLogoutBean;
import com.meltera.fnk.domain.push.Auth2FactorMessage;
import com.meltera.fnk.domain.push.OtherDeviceLoginMessage;
import com.meltera.fnk.domain.push.PushBaseMessage;
import com.meltera.fnk.domain.push.PushIdpAppBean;
import com.meltera.fnk.domain.push.RequestDevicePushMessage;
import com.meltera.fnk.domain.push.RequestTrustConfirmMessage;
import com.meltera.fnk.utils.JzytJin;

/**
 * Has no state; all the work is in the static create method.
 */
public class PushActionFactory {

    /**
     * 根据消息数据类型, 创建消息对应的action处理类
     * 此处的数据类型 需要和消息体的type约定
     */
    public static PushAction create(PushBaseMessage msg, String originMessage) {


        // A null message gives NoOpAction, so a null input never produces a null action.
        if (msg == null) {
            return new NoOpAction();
        }

        // Logs the code of every incoming message at error level before the switch.
        AppLogger.error("11111", "msg.action===" + msg.action);

        // msg supplies only the action code; each branch parses originMessage again with its own
        // message class.
        switch (msg.action) {


            //////////////////////以下是idp app的相关action///////////////////////////////////////

            //空中注销
            case 1000:
                AppLogger.info("ActionFactory", "LOGOUT_ACTION");

                JsonParser<AppBasePushMessage> appLogoutParser = new JsonParser<AppBasePushMessage>(AppBasePushMessage.class);
                AppBasePushMessage appBasePushMessage = appLogoutParser.parse(originMessage);
                //userUuid取出来，从本地存储中取出来，如果不相等则丢弃此次推送。如果相等表示是本机用户
                if (appBasePushMessage.data == null) {
                    // A message without data is dropped before any key handling or decryption.
                    return new NoOpAction();
                }

                // Steps: take data.authKey, convert it if it has 8 characters, decrypt
                // data.details with it, parse the plain text as AppLogoutBean, then match user and
                // device.
                String idpAuthKey = appBasePushMessage.data.getAuthKey();


                //判斷是否是8位的字符串
                if (idpAuthKey.length() == 8) {
                    // An 8-character auth key is converted with JzytJin.getValueData first; a key
                    // of any other length is used unchanged.
                    JzytJin jzytJin = new JzytJin();
                    idpAuthKey = jzytJin.getValueData(idpAuthKey);
                }

                // The decrypted text must be JSON that GsonUtils can map onto AppLogoutBean.
                String idpLogout = DecryptUtils.decrypt(appBasePushMessage.data.getDetails(), idpAuthKey);

                AppLogoutBean appLogoutBean = GsonUtils.fromJson(idpLogout, AppLogoutBean.class);

                String userId = appLogoutBean.getUserUuid();
                String deviceId = appLogoutBean.getDeviceId();

                // Four conditions must all hold. The user UUID is non-empty and equals the stored
                // user's id. The device id is non-empty and equals this device's id. A push meant
                // for another user or device becomes NoOpAction.
                if (!TextUtils.isEmpty(userId) && IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId.equals(userId) && !TextUtils.isEmpty(deviceId) && deviceId.equals(DeviceInfo.getDeviceId())) {
                    // The security flag is updated while the action is created, before execute
                    // runs and whether or not the user later confirms.
                    BaseSecurityActivity.updateSecurityFlag();
                    return new RemoteLogoutAction();
                } else {
                    return new NoOpAction();
                }



            // Trust confirmation matches only the user UUID, not the device.
            case 1102:
                //判断是否是自己的UserId
                AppLogger.info("ActionFactory", "REQUEST_ADD_TRUST_CONFIRM");
                JsonParser<RequestTrustConfirmMessage> trustConfirmParser = new JsonParser<RequestTrustConfirmMessage>(RequestTrustConfirmMessage.class);
                RequestTrustConfirmMessage trustConfirmMessage = trustConfirmParser.parse(originMessage);
                // The stored user's id is the receiver of equals, so it has to be non-null; a null
                // data.userUuid just fails the match.
                if (IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId.equals(trustConfirmMessage.data.userUuid)) {

                    return new TrustConfirmAction(trustConfirmMessage.data);

                } else {

                    return new NoOpAction();
                }

            // Another device was authorized. The security flag is updated before the message is
            // parsed, and there is no user or device check.
            case 1103:
                AppLogger.info("ActionFactory", "REQUEST_OTHER_DEVICE_LOGIN-->主设备同意授权");
                BaseSecurityActivity.updateSecurityFlag();
                JsonParser<OtherDeviceLoginMessage> otherDeviceLoginMessageJsonParser = new JsonParser<OtherDeviceLoginMessage>(OtherDeviceLoginMessage.class);
                OtherDeviceLoginMessage message1 = otherDeviceLoginMessageJsonParser.parse(originMessage);
                return new OtherDeviceLoginAction(message1.data);

            case 1104:
                AppLogger.info("ActionFactory", "REQUEST_OTHER_DEVICE_REJECT");
                // Reject carries no data, so the raw message is not parsed.
                return new OtherDeviceRejectAction();

            // Codes 1105 and 1106 differ only in the sync type given to DeviceSyncAction: 1 for
            // 1105, 2 for 1106.
            case 1105:
                JsonParser<RequestDevicePushMessage> deviceReportJsonParser = new JsonParser<RequestDevicePushMessage>(RequestDevicePushMessage.class);
                RequestDevicePushMessage deviceReportMessage = deviceReportJsonParser.parse(originMessage);
                return new DeviceSyncAction(deviceReportMessage.data, 1);
            case 1106:
                JsonParser<RequestDevicePushMessage> deviceReportJsonParser2 = new JsonParser<RequestDevicePushMessage>(RequestDevicePushMessage.class);
                RequestDevicePushMessage deviceReportMessage2 = deviceReportJsonParser2.parse(originMessage);
                return new DeviceSyncAction(deviceReportMessage2.data, 2);


            case 1001:
                AppLogger.info("ActionFactory", "APP_PASSWORD_ALTERED");

                // Parsing, key conversion, decryption and matching are inside a try, so any
                // exception becomes NoOpAction and does not leave create.
                try {
                    JsonParser<AppBasePushMessage> pswAlterParser = new JsonParser<AppBasePushMessage>(AppBasePushMessage.class);
                    AppBasePushMessage pswAlterMessage = pswAlterParser.parse(originMessage);

                    String key = pswAlterMessage.data.getAuthKey();
                    if (key.length() == 8) {
                        JzytJin jzytJin = new JzytJin();
                        key = jzytJin.getValueData(key);
                    }

                    if (pswAlterMessage.data == null) {
                        return new NoOpAction();
                    }

                    String pswAlterDecryptData = DecryptUtils.decrypt(pswAlterMessage.data.getDetails(), key);

                    AppLogoutBean pswAlterPushBean = GsonUtils.fromJson(pswAlterDecryptData, AppLogoutBean.class);

                    // This is the same user and device match as remote logout. A match gives the
                    // notice action, whose dialog logs out on confirm.
                    if (!TextUtils.isEmpty(pswAlterPushBean.getUserUuid()) && !TextUtils.isEmpty(pswAlterPushBean.getDeviceId())
                            && pswAlterPushBean.getDeviceId().equals(DeviceInfo.getDeviceId()) && IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId.equals(pswAlterPushBean.getUserUuid())) {
                        return new PasswordAlterNoticeAction();
                    } else {
                        return new NoOpAction();
                    }


                } catch (Exception e) {
                    return new NoOpAction();
                }

            // 1107 runs the same parse, decrypt and match as 1001; the only difference is that a
            // match returns PasswordAlterLogoutAction.
            case 1107:
                AppLogger.info("ActionFactory", "APP_PASSWORD_ALTERED");

                // As in 1001, any exception in this block turns into NoOpAction.
                try {
                    JsonParser<AppBasePushMessage> pswAlterParser = new JsonParser<AppBasePushMessage>(AppBasePushMessage.class);
                    AppBasePushMessage pswAlterMessage = pswAlterParser.parse(originMessage);

                    String key = pswAlterMessage.data.getAuthKey();
                    if (key.length() == 8) {
                        JzytJin jzytJin = new JzytJin();
                        key = jzytJin.getValueData(key);
                    }

                    if (pswAlterMessage.data == null) {
                        return new NoOpAction();
                    }

                    String pswAlterDecryptData = DecryptUtils.decrypt(pswAlterMessage.data.getDetails(), key);

                    AppLogoutBean pswAlterPushBean = GsonUtils.fromJson(pswAlterDecryptData, AppLogoutBean.class);

                    if (!TextUtils.isEmpty(pswAlterPushBean.getUserUuid()) && !TextUtils.isEmpty(pswAlterPushBean.getDeviceId())
                            && pswAlterPushBean.getDeviceId().equals(DeviceInfo.getDeviceId()) && IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId.equals(pswAlterPushBean.getUserUuid())) {
                        return new PasswordAlterLogoutAction();
                    } else {
                        return new NoOpAction();
                    }


                } catch (Exception e) {
                    return new NoOpAction();
                }


            case 1101:
                // Two-factor request: it matches only the user UUID, and the action gets only the
                // data part of the message.
                AppLogger.info("ActionFactory", "AUTH_2_FACTOR_ACTION");
                JsonParser<Auth2FactorMessage> twoParser = new JsonParser<Auth2FactorMessage>(Auth2FactorMessage.class);
                Auth2FactorMessage twoMessage = twoParser.parse(originMessage);
                if (IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId.equals(twoMessage.data.userUuid)) {
                    return new Auth2FactorAction(twoMessage.data);
                } else {
                    return new NoOpAction();
                }


            //////////////////////以下是idp app的相关action///////////////////////////////////////


            //用户idp app 的二次认证操作
            case 1201:
                // Unlike 1101, the action gets the whole parsed bean, not only its data, and the
                // user UUID is read through getUserUuid.
                JsonParser<PushIdpAppBean> idpAppAuthParser = new JsonParser<PushIdpAppBean>(PushIdpAppBean.class);
                PushIdpAppBean idpAppAuthMessage = idpAppAuthParser.parse(originMessage);
                if (IDPUser.getIDPUser(MelteRaApplication.getAppContext()).userId.equals(idpAppAuthMessage.data.getUserUuid())) {
                    return new IdpAppAuth2FactorAction(idpAppAuthMessage);
                } else {
                    return new NoOpAction();
                }


            case 1202:

                AppLogger.info("ActionFactory", "IDP_APP_AUTH_2_FACTOR_ACTION_REJECT");
                // A rejected app two-factor request is delivered as an ActionEvent constructed
                // with 5 on the default EventBus instead of through an action; create still
                // returns NoOpAction.
                ActionEvent authRejectEvent = new ActionEvent(5);
                EventBus.getDefault().post(authRejectEvent);
                return new NoOpAction();
            // Any code not handled above is ignored.
            default:
                return new NoOpAction();

        }
    }

}
