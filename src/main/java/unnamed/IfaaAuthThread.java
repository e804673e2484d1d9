/*
 * Runs fingerprint authentication as two server rounds with a local authenticator step between
 * them. start() checks IFAA support, enrolled fingerprints and a stored token, then sends an auth
 * request. onNetworkResponse passes the server's decoded challenge to the authenticator, whose
 * progress and outcome arrive at onAuthStatus and onAuthResult. A successful local result is sent
 * back as the auth response, and the second onNetworkResponse reports success, an auth data index
 * mismatch or an error to the callback. The instance listens to both the network and the
 * authenticator, so every step shares its fields and the timer.
 */
package unnamed;

import android.util.Base64;

import com.esandinfo.etas.IfaaBaseInfo;
import com.esandinfo.etas.IfaaCommon;
import com.esandinfo.etas.IfaaCommon.AuthStatusCode;
import com.esandinfo.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.esandinfo.etas.IfaaCommon.IFAAProcess;
import com.esandinfo.etas.implememt.Common;
import com.esandinfo.etas.implememt.Common.IFAA_RESPONSE_CODES;

public class IfaaAuthThread extends Thread implements NetworkResponseListener, StatusListener {
    private BaseAuthCallback authCallback = null;
    private IfaaBaseInfo baseInfo = null;
    private RequestSender client = null;
    // Base64 auth response data, handed back when the server reports an unknown auth data index
    private String responseData = null;
    /**
     * Reads the locally stored token, which start() sends as the device id; an empty token means
     * the device is treated as unregistered.
     */
    private TokenStore tokenStore = null;
    /**
     * Started just before each send and described when the reply arrives, so each logged time
     * covers one round trip.
     */
    private ElapsedTimer kpi = new ElapsedTimer("kpiBizServer");

    /**
     * When baseInfo or callback is null, only an error is logged and every field except kpi stays
     * null; a null sender falls back to the built-in HttpRequestClient.
     */
    public IfaaAuthThread(IfaaBaseInfo baseInfo, BaseAuthCallback callback, RequestSender sender) {
        if(IfaaUtils.isNull(baseInfo)) {
            IfaaLogger.logError("传入参数错误, ifaaBaseInfo == null");
        } else {
            if(IfaaUtils.isNull(callback)) {
                IfaaLogger.logError("传入参数错误, ifaaAuthenticationCallback == null");
            } else {
                this.authCallback = callback;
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
     * Overrides Thread.start without calling super.start(), so no new thread is started and the
     * checks run on the caller's thread. They run in order: IFAA support, enrolled fingerprints,
     * local token. The first failure reports one error and nothing is sent.
     */
    @Override
    public synchronized void start() {
        IfaaLogger.logDebug("开始检查注册环境");
        IfaaLogger.logDebug("开始检查是否支持IFAA");
        if(!this.baseInfo.getAuthenticator().isSupported()) {
            IfaaLogger.logError("当前系统不支持IFAA");
            this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, "当前系统不支持IFAA");
        } else {
            IfaaLogger.logDebug("当前系统支持 IFAA :)");
            IfaaLogger.logDebug("开始检查当前系统是否有录入指纹");
            if(!this.baseInfo.getAuthenticator().hasEnrolled()) {
                IfaaLogger.logError("此设备没有录入指纹，请录入指纹后继续，正在跳转到指纹录入界面");
                // The enrolment screen is opened and the error is still reported, so the caller
                // has to start again after enrolling.
                this.baseInfo.getAuthenticator().startEnroll();
                this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_ENROLLED, "此设备没有录入指纹，请录入指纹后继续，正在跳转到指纹录入界面");
            } else {
                String token = this.tokenStore.getToken();
                if(StringChecker.isEmpty(token)) {
                    IfaaLogger.logError("ifaaToken 为空，本地为未注册状态，需要在注册后才能执行认证操作");
                    this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "ifaaToken 为空，本地为未注册状态，需要在注册后才能执行认证操作");
                } else {
                    RequestEnvelope envelope = new RequestEnvelope();
                    envelope.setPath("request/auth");
                    envelope.setClientId(this.baseInfo.getClientId());
                    RequestHeader header = new RequestHeader();
                    header.setAppId(this.baseInfo.getAppId());
                    header.setSdkVersion(this.baseInfo.getSdkVersion());
                    envelope.setHeader(header);
                    RegisterRequest request = new RegisterRequest();
                    request.setUserName(this.baseInfo.getUserName());
                    request.setDeviceId(token);
                    // The auth params are serialized by AuthDataBuilder and encoded with flag 0
                    // (Base64.DEFAULT), which wraps long output and ends it with a newline.
                    String authData = AuthDataBuilder.build(this.baseInfo.getAuthParams(), null);
                    request.setAuthData(Base64.encodeToString(authData.getBytes(), 0));
                    envelope.setBody(request);
                    String requestData = envelope.toJson();
                    IfaaLogger.logDebug("认证请求 ifaaRequestData is : \n" + requestData);
                    ServerRequest serverRequest = new ServerRequest(requestData, IfaaCommon.IFAAProcess.AUTH_GETREQ);
                    // gatewayUrl is a static field shared by every ServerRequest, so it is set
                    // again right before each send.
                    ServerRequest.gatewayUrl = this.baseInfo.getServerUrl();
                    this.kpi.start("认证请求");
                    // Passes this as the listener, so the reply comes back to onNetworkResponse
                    // tagged AUTH_GETREQ.
                    IfaaUtils.sendAsync(this.client, serverRequest, this);
                }
            }
        }
    }

    /**
     * Handles both rounds, told apart by the process tag. It checks the HTTP status, then a null
     * body, then the parse result, then a present ifaa payload, and the first failure reports an
     * error and returns.
     */
    @Override
    public void onNetworkResponse(int status, String data, IfaaCommon.IFAAProcess process) {
        IfaaLogger.logInfo(this.kpi.describe());
        // For the second round the completed status goes out before the reply is checked, so the
        // callback sees RESULT_COMPLETED ahead of onSuccess, onAuthDataIndexMismatch or onError,
        // even for a non-200 status.
        if(process == IfaaCommon.IFAAProcess.AUTH_SENDRESP) {
            IfaaLogger.logDebug("认证结束");
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.RESULT_COMPLETED);
        }

        IfaaLogger.logDebug(process + " 服务器返回数据 ： " + data);
        IfaaLogger.logDebug(process + " 服务器返回status ： " + status);
        // Any status other than 200 is a network error, and the raw body is passed on as its
        // message.
        if(status == 200) {
            if(data == null) {
                IfaaLogger.logError("返回数据 info 为空");
                this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 info 为空");
                return;
            }

            ServerResponse response = ServerResponse.parse(data);
            if(response == null) {
                String parseError = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + data;
                IfaaLogger.logError(parseError);
                this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, parseError);
                return;
            }

            if(process == IfaaCommon.IFAAProcess.AUTH_GETREQ) {
                IfaaPayload payload = response.getIfaa();
                if(payload == null) {
                    IfaaLogger.logError("ifaaServerResponse.ifaa == null ");
                    this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                    return;
                }

                IfaaLogger.logDebug("ifaa.code = " + payload.getCode());
                // On success the payload message holds the Base64 challenge for the local
                // authenticator. An unknown token maps to STATUS_NOT_REGISTERED, and any other
                // code maps to SERVER_ERROR with the server's text.
                if(Common.isSuccess(payload.getCode())) {
                    String messageBase64 = payload.getMessage();
                    IfaaLogger.logDebug("ifaaMessageBase64 = " + messageBase64);
                    if(messageBase64 == null) {
                        IfaaLogger.logError("ifaaMessageBase64 == null ");
                        this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
                        return;
                    }

                    String message = new String(Base64.decode(messageBase64, 0));
                    IfaaLogger.logDebug("ifaaMessage : " + message);
                    if(message == null) {
                        IfaaLogger.logError("ifaaMessage == null ");
                        this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
                        return;
                    }

                    // Passing this as the StatusListener routes progress to onAuthStatus and the
                    // outcome to onAuthResult, which starts the second round.
                    AuthMessage authMessage = new AuthMessage(3, 2);
                    authMessage.setMessage(message);
                    this.baseInfo.getAuthenticator().process(authMessage, this);
                } else if(payload.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_TOKEN_NOT_FOUND.getValue()) {
                    IfaaLogger.logError("服务器端尚未注册，请注册后再发起认证操作");
                    this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "服务器端尚未注册，请注册后再发起认证操作");
                } else {
                    IfaaLogger.logError("服务器错误 ： " + payload.getMessage());
                    this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, payload.getMessage());
                }
            } else if(process == IfaaCommon.IFAAProcess.AUTH_SENDRESP) {
                IfaaPayload payload = response.getIfaa();
                if(payload == null) {
                    IfaaLogger.logError("ifaaServerResponse.ifaa == null ");
                    this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                    return;
                }

                IfaaLogger.logDebug("ifaa.code = " + payload.getCode());
                // A mismatch hands back the responseData that onAuthResult saved before this round
                // was sent.
                if(Common.isSuccess(payload.getCode())) {
                    IfaaLogger.logDebug("bizServer认证成功");
                    this.authCallback.onSuccess(response);
                } else if(payload.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_WRONG_AUTHDATAINDEX.getValue()) {
                    IfaaLogger.logInfo("此指位服务器端尚未注册，可以做指位更新操作了：");
                    this.authCallback.onAuthDataIndexMismatch(this.responseData);
                } else {
                    IfaaLogger.logError("服务器错误 ： " + payload.getMessage());
                    this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, payload.getMessage());
                }
            } else {
                String processError = "错误 ： 传入的 ifaaProcess 有误， ifaaProcess = " + process;
                IfaaLogger.logError(processError);
                this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR, processError);
            }

        } else {
            IfaaLogger.logError(process + " 错误，错误信息如下 ： \n" + data);
            this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.NETWORK_ERROR, data);
        }
    }

    /**
     * Maps authenticator progress codes to status changes: 1 waiting, 2 inputting, 103 no match,
     * 100 success. Any other code is only logged.
     */
    @Override
    public void onAuthStatus(int status) {
        IfaaLogger.logDebug("认证 status : " + status);
        if(status == 1) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.STATUS_WAITING_FOR_INPUT);
        } else if(status == 2) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.STATUS_INPUTTING);
        } else if(status == 103) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.STATUS_NO_MATCH);
        } else if(status == 100) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.RESULT_SUCCESS);
        } else {
            IfaaLogger.logError("未知状态码 ： " + status);
        }

    }

    /**
     * Codes 103, 102, 129 and 113 first raise their own status. Then any code other than 100 also
     * raises CLIENT_ERROR followed by RESULT_COMPLETED. For example, 102 gives RESULT_CANCELED,
     * then onError, then RESULT_COMPLETED, while 405 only logs before the same error and
     * completion.
     */
    @Override
    public void onAuthResult(IfaaAuthResult result) {
        IfaaLogger.logDebug("认证 AUTH Result : " + result.getResultCode());
        if(result.getResultCode() == 103) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.RESULT_FAIL);
        } else if(result.getResultCode() == 102) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.RESULT_CANCELED);
        } else if(result.getResultCode() == 129) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.RESULT_SYSTEMBLOCK);
        } else if(result.getResultCode() == 113) {
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.RESULT_TIMEOUT);
        } else if(result.getResultCode() == 405) {
            IfaaLogger.logError("错误 ： RESULT_TEE_INVOKE_RETURN_NULL");
        }

        if(result.getResultCode() != 100) {
            String errorMessage = "错误 : TEE 认证失败. 错误信息为 " + result.getErrorInfo();
            IfaaLogger.logError(errorMessage);
            this.authCallback.onError(IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR, errorMessage);
            this.authCallback.onStatusChange(IfaaCommon.AuthStatusCode.RESULT_COMPLETED);
        } else {
            // On 100 the authenticator's data goes out as the response/auth request; unlike the
            // first round, the body carries only authData, with no user name or device id.
            RequestEnvelope envelope = new RequestEnvelope();
            envelope.setPath("response/auth");
            envelope.setClientId(this.baseInfo.getClientId());
            RequestHeader header = new RequestHeader();
            header.setAppId(this.baseInfo.getAppId());
            header.setSdkVersion(this.baseInfo.getSdkVersion());
            envelope.setHeader(header);
            RegisterRequest request = new RegisterRequest();
            String data = result.getData();
            IfaaLogger.logDebug("responseData = " + data);
            // Kept in the field so the second onNetworkResponse can return it on an auth data
            // index mismatch.
            this.responseData = Base64.encodeToString(data.getBytes(), 0);
            request.setAuthData(this.responseData);
            envelope.setBody(request);
            String requestData = envelope.toJson();
            IfaaLogger.logDebug("认证响应 ifaaRequestData is : \n" + requestData);
            ServerRequest serverRequest = new ServerRequest(requestData, IfaaCommon.IFAAProcess.AUTH_SENDRESP);
            ServerRequest.gatewayUrl = this.baseInfo.getServerUrl();
            this.kpi.start("认证响应 ");
            // The reply comes back to onNetworkResponse tagged AUTH_SENDRESP.
            IfaaUtils.sendAsync(this.client, serverRequest, this);
        }
    }
}
