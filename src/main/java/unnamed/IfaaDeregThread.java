/*
 * Deregisters the device with one server round and a local authenticator step. start() checks IFAA
 * support and the stored token, then sends an unregister request. onNetworkResponse keeps the
 * parsed reply and passes its decoded message to the authenticator. onAuthResult then clears the
 * local token and reports success or failure. The reply and the token stay in fields between these
 * calls, so onAuthResult relies on onNetworkResponse having run first.
 */
package unnamed;

import android.util.Base64;

import com.esandinfo.etas.IfaaBaseInfo;
import com.esandinfo.etas.IfaaCommon;
import com.esandinfo.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.esandinfo.etas.IfaaCommon.IFAAProcess;
import com.esandinfo.etas.implememt.Common;
import com.esandinfo.etas.implememt.Common.IFAA_RESPONSE_CODES;

public class IfaaDeregThread extends Thread implements NetworkResponseListener, StatusListener {
    private BaseSuccessCallback deregCallback = null;
    private IfaaBaseInfo baseInfo = null;
    /**
     * Set by onNetworkResponse and reused by onAuthResult, which edits it and returns it as the
     * success result.
     */
    private ServerResponse serverResponse = null;
    private RequestSender client = null;
    private TokenStore tokenStore = null;
    /**
     * Filled in start() and put back into the success response as messageBase64.
     */
    private String token = "";
    private ElapsedTimer kpi = new ElapsedTimer("kpiBizServer");

    /**
     * When baseInfo or callback is null, only an error is logged and the fields stay unset; a null
     * sender selects the built-in HttpRequestClient.
     */
    public IfaaDeregThread(IfaaBaseInfo baseInfo, BaseSuccessCallback callback, RequestSender sender) {
        if(IfaaUtils.isNull(baseInfo)) {
            IfaaLogger.logError("传入参数错误, ifaaBaseInfo == null");
        } else {
            if(IfaaUtils.isNull(callback)) {
                IfaaLogger.logError("传入参数错误, ifaaDeregisterCallback == null");
            } else {
                this.deregCallback = callback;
                this.baseInfo = baseInfo;
                this.tokenStore = new TokenStore(baseInfo);
                if(sender == null) {
                    IfaaLogger.logDebug("用 sdk 自带的 IfaaClientImpl");
                    this.client = new HttpRequestClient();
                } else {
                    IfaaLogger.logDebug("用自定义的 IfaaClientImpl");
                    this.client = sender;
                }

            }
        }
    }

    /**
     * Does not call super.start(), so the work runs on the caller's thread. Unlike authentication,
     * it checks only IFAA support and a non-empty token, with no check for enrolled fingerprints.
     */
    @Override
    public synchronized void start() {
        IfaaLogger.logDebug("开始检查注册环境");
        IfaaLogger.logDebug("开始检查是否支持IFAA");
        if(!this.baseInfo.getAuthenticator().isSupported()) {
            IfaaLogger.logError("当前系统不支持IFAA");
            this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, "当前系统不支持IFAA");
        } else {

            this.token = this.tokenStore.getToken();
            if(StringChecker.isEmpty(this.token)) {
                IfaaLogger.logError("ifaaToken 为空，本地为未注册状态，需要在注册后才能执行注销操作");
                this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "ifaaToken 为空，本地为未注册状态，需要在注册后才能执行注销操作");
            } else {
                RequestEnvelope envelope = new RequestEnvelope();
                envelope.setPath("request/unregister");
                envelope.setClientId(this.baseInfo.getClientId());
                RequestHeader header = new RequestHeader();
                header.setAppId(this.baseInfo.getAppId());
                header.setSdkVersion(this.baseInfo.getSdkVersion());
                envelope.setHeader(header);
                RegisterRequest request = new RegisterRequest();
                request.setUserName(this.baseInfo.getUserName());
                request.setDeviceId(this.token);

                // The auth params are serialized by AuthDataBuilder and encoded with flag 0
                // (Base64.DEFAULT).
                String authData = AuthDataBuilder.build(this.baseInfo.getAuthParams(), null);
                request.setAuthData(Base64.encodeToString(authData.getBytes(), 0));
                envelope.setBody(request);
                String requestData = envelope.toJson();
                IfaaLogger.logDebug("注销请求 ifaaRequestData is : \n" + requestData);
                ServerRequest serverRequest = new ServerRequest(requestData, IfaaCommon.IFAAProcess.DEREG_REQ);
                // gatewayUrl is static and shared by every ServerRequest, so it is set right
                // before this send.
                ServerRequest.gatewayUrl = this.baseInfo.getServerUrl();
                this.kpi.start("注销请求");
                IfaaUtils.sendAsync(this.client, serverRequest, this);
            }
        }
    }

    /**
     * Only the DEREG_REQ round is expected. HTTP status, body, parse result and payload are
     * checked in turn, and the first failure ends with one onError.
     */
    @Override
    public void onNetworkResponse(int status, String data, IfaaCommon.IFAAProcess process) {
        IfaaLogger.logInfo(this.kpi.describe());
        IfaaLogger.logDebug(process + " 服务器返回数据 ： " + data);
        IfaaLogger.logDebug(process + " 服务器返回status ： " + status);
        if(status == 200) {
            if(data == null) {
                IfaaLogger.logError("返回数据 info 为空");
                this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 info 为空");
                return;
            }

            // Stored before it is checked, so onAuthResult later reads this same object.
            this.serverResponse = ServerResponse.parse(data);
            if(this.serverResponse == null) {
                String parseError = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + data;
                IfaaLogger.logError(parseError);
                this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, parseError);
                return;
            }

            if(process == IfaaCommon.IFAAProcess.DEREG_REQ) {
                IfaaPayload payload = this.serverResponse.getIfaa();
                if(payload == null) {
                    IfaaLogger.logError("ifaaServerResponse.ifaa == null ");
                    this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                    return;
                }

                IfaaLogger.logDebug("ifaa.code = " + payload.getCode());
                if(Common.isSuccess(payload.getCode())) {
                    String messageBase64 = payload.getMessage();
                    IfaaLogger.logDebug("ifaaMessageBase64 = " + messageBase64);
                    if(messageBase64 == null) {
                        IfaaLogger.logError("ifaaMessageBase64 == null ");
                        this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
                        return;
                    }

                    String message = new String(Base64.decode(messageBase64, 0));
                    IfaaLogger.logDebug("ifaaMessage : " + message);
                    if(message == null) {
                        IfaaLogger.logError("ifaaMessage == null ");
                        this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
                        return;
                    }

                    // The authenticator answers through onAuthStatus, which only logs, and
                    // onAuthResult, which finishes deregistration.
                    AuthMessage authMessage = new AuthMessage(4, 2);
                    authMessage.setMessage(message);
                    this.baseInfo.getAuthenticator().process(authMessage, this);
                } else if(payload.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_TOKEN_NOT_FOUND.getValue()) {
                    IfaaLogger.logError("服务器端尚未注册，请注册后再发起注销操作");
                    this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "服务器端尚未注册，请注册后再发起注销操作");
                } else {
                    IfaaLogger.logError("服务器错误 ： " + payload.getMessage());
                    this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, payload.getMessage());
                }
            } else {
                String processError = "传入的 ifaaProcess 有误， ifaaProcess = " + process;
                IfaaLogger.logError(processError);
                this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR, processError);
            }

        } else {
            // A non-200 status is a network error carrying the raw body as its message.
            IfaaLogger.logError(process + " 错误，错误信息如下 ： \n" + data);
            this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.NETWORK_ERROR, data);
        }
    }

    @Override
    public void onAuthStatus(int status) {
        IfaaLogger.logDebug("注销 status : " + status);
    }

    @Override
    public void onAuthResult(IfaaAuthResult result) {
        // The local token is cleared before the result code is examined, so it is removed on
        // failure as well as on success.
        this.tokenStore.saveToken((String)null);
        String message;
        // On 100 the reply's message is blanked and the removed token is stored as messageBase64
        // before the reply goes to onSuccess. serverResponse and its ifaa payload were set and
        // checked in onNetworkResponse on the path that leads here.
        if(result.getResultCode() == 100) {
            this.serverResponse.getIfaa().setMessage("");
            this.serverResponse.getIfaa().setMessageBase64(this.token);
            message = "注销成功 ifaaServerResponse : " + this.serverResponse.toJson();
            IfaaLogger.logDebug(message);
            this.deregCallback.onSuccess(this.serverResponse);
        } else {
            message = "注销失败 ： " + result.getErrorInfo();
            IfaaLogger.logError(message);
            this.deregCallback.onError(IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR, message);
        }

    }
}
