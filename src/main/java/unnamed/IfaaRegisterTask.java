/*
 * Runs a two-round registration between the server and the device authenticator, reporting
 * progress and outcome through the callback. start checks support and enrolment on the calling
 * thread, builds the first request tagged REG_GETREQ and hands it to sendAsync. onNetworkResponse
 * handles that reply by decoding the server message and passing it to the authenticator, whose
 * progress and result come back through onAuthStatus and onAuthResult. onAuthResult sends the
 * authenticator output as a second request tagged REG_SENDRESP, whose reply onNetworkResponse
 * turns into a stored token and onSuccess. The process tag carried by each request is how the
 * single listener method tells the two rounds apart.
 */
package unnamed;

import android.util.Base64;

import com.esandinfo.etas.IfaaBaseInfo;
import com.esandinfo.etas.IfaaCommon.AuthStatusCode;
import com.esandinfo.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.esandinfo.etas.IfaaCommon.IFAAProcess;
import com.esandinfo.etas.implememt.Common;

/**
 * @summary 注册
 */
public class IfaaRegisterTask extends Thread implements NetworkResponseListener, StatusListener {

    private IfaaBaseInfo baseInfo = null;
    private BaseStatusCallback callback = null;
    private RequestSender sender = null;
    /**
     * Times each server round: start is called just before each send and describe is logged as
     * each reply arrives.
     */
    private ElapsedTimer kpi = new ElapsedTimer("kpiBizServer");

    public IfaaRegisterTask(IfaaBaseInfo baseInfo, BaseStatusCallback callback, RequestSender client) {
        // On a null baseInfo or callback the constructor only logs and returns, leaving every
        // field null; start needs them set, so such a task cannot be started.
        if (IfaaUtils.isNull(baseInfo)) {
            IfaaLogger.logError("传入参数错误, ifaaBaseInfo == null");
            return;
        }
        if (IfaaUtils.isNull(callback)) {
            IfaaLogger.logError("传入参数错误, ifaaRegisterCallback == null");
            return;
        }
        this.callback = callback;
        this.baseInfo = baseInfo;
        // A null client falls back to the built-in HttpRequestClient; a given one is used as is.
        if (client == null) {
            IfaaLogger.logDebug("用 sdk 自带的 IfaaClientImpl");
            this.sender = new HttpRequestClient();
        } else {
            IfaaLogger.logDebug("用自定义的 IfaaClientImpl");
            this.sender = client;
        }
    }

    /**
     * Overrides Thread.start without calling the superclass, so these checks and the request
     * building run on the caller's thread and only the network send runs on a new thread.
     */
    @Override
    public synchronized void start() {
        IfaaLogger.logDebug("开始检查注册环境");

        IfaaLogger.logDebug("开始检查是否支持IFAA");
        // An unsupported device fails with STATUS_NOT_SUPPORT before anything is sent.
        if (!baseInfo.getAuthenticator().isSupported()) {
            IfaaLogger.logError("当前系统不支持IFAA");
            callback.onFailed(IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, "当前系统不支持IFAA");
            return;
        }
        IfaaLogger.logDebug("当前系统支持 IFAA :)");

        IfaaLogger.logDebug("开始检查当前系统是否有录入指纹");
        if (!baseInfo.getAuthenticator().hasEnrolled()) {
            IfaaLogger.logError("此设备没有录入指纹，请录入指纹后继续，正在跳转到指纹录入界面");
            // Enrolment is launched and the callback still receives STATUS_NOT_ENROLLED, so
            // registration has to be started again after the user enrols.
            baseInfo.getAuthenticator().startEnroll();
            callback.onFailed(IFAAErrorCodeEnum.STATUS_NOT_ENROLLED, "此设备没有录入指纹，请录入指纹后继续，正在跳转到指纹录入界面");
            return;
        }

        // authData is built with a null second argument, then Base64-encoded with Base64.DEFAULT,
        // which wraps output with line breaks every 76 characters.
        String authData = AuthDataBuilder.build(baseInfo.getContext(), null);
        IfaaLogger.logDebug("authData = " + authData);
        String authDataBase64 = Base64.encodeToString(authData.getBytes(), Base64.DEFAULT);

        // The first round uses path request/register and is the only one that sends userName and
        // the auth type.
        RequestEnvelope reqEnvelope = new RequestEnvelope();
        reqEnvelope.setPath("request/register");
        reqEnvelope.setClientId(baseInfo.getClientId());
        RequestHeader header = new RequestHeader();
        header.setAppId(baseInfo.getHeaderAppId());
        header.setSdkVersion(baseInfo.getSdkVersion());
        reqEnvelope.setHeader(header);
        RegisterRequest body = new RegisterRequest();
        body.setUserName(baseInfo.getUserName());
        // getValue supplies the integer that RegisterRequest writes under the auth-type key.
        body.setAuthType(baseInfo.getAuthType().getValue());
        body.setAppId(baseInfo.getAppId());
        // The hash comes from IfaaUtils and is null if the signing certificate lookup failed.
        body.setAppIdHash(IfaaUtils.getAppSignatureHash(baseInfo.getContext()));
        body.setAuthData(authDataBase64);
        reqEnvelope.setBody(body);
        String ifaawsRequestStr = reqEnvelope.toJson();
        IfaaLogger.logDebug("注册请求 ifaawsRequestStr is : \n" + ifaawsRequestStr);

        // The REG_GETREQ tag comes back in onNetworkResponse and selects the first-round branch.
        ServerRequest req = new ServerRequest(ifaawsRequestStr, IFAAProcess.REG_GETREQ);
        // gatewayUrl is a static field shared by all requests, so it is set again before every
        // send.
        ServerRequest.gatewayUrl = baseInfo.getServerUrl();
        kpi.start("注册请求 ");
        IfaaUtils.sendAsync(sender, req, this); // Async Send
    }

    /**
     * Replies from both rounds arrive here on the sender's thread, checked in order: status, null
     * data, JSON parse, then the branch chosen by ifaaProcess.
     */
    @Override
    public void onNetworkResponse(final int status, String data, IFAAProcess ifaaProcess) {
        IfaaLogger.logInfo(kpi.describe());
        // RESULT_COMPLETED for the second round is reported before any checks, so the caller sees
        // it even when the reply then ends in onFailed.
        if (ifaaProcess == IFAAProcess.REG_SENDRESP) {
            IfaaLogger.logDebug("认证结束");
            callback.onStatus(AuthStatusCode.RESULT_COMPLETED);
        }

        IfaaLogger.logDebug(ifaaProcess + " 服务器返回数据 ： " + data);
        IfaaLogger.logDebug(ifaaProcess + " 服务器返回status ： " + status);

        // Any status but 200 becomes NETWORK_ERROR with the reply text; with HttpRequestClient
        // that text is an exception message or empty.
        if (status != 200) {
            IfaaLogger.logError(ifaaProcess + " 错误，错误信息如下 ： \n" + data);
            callback.onFailed(IFAAErrorCodeEnum.NETWORK_ERROR, data);
            return;
        }

        // A null body can only come from a custom sender; HttpRequestClient always passes a
        // string.
        if (data == null) {
            IfaaLogger.logError("返回数据 info 为空");
            callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 info 为空");
            return;
        }

        // parse returns null when the JSON cannot be read, which is reported as SERVER_ERROR
        // together with the raw data.
        ServerResponse ifaaServerResponse = ServerResponse.parse(data);
        if (ifaaServerResponse == null) {
            String errorInfo = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + data;
            IfaaLogger.logError(errorInfo);
            callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, errorInfo);
            return;
        }

        if (ifaaProcess == IFAAProcess.REG_GETREQ) {
            // 解析返回的 ifaa
            IfaaPayload ifaa = ifaaServerResponse.getIfaa();
            if (ifaa == null){
                IfaaLogger.logError("ifaaServerResponse.ifaa == null ");
                callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                return;
            }
            IfaaLogger.logDebug("ifaa.code = " + ifaa.getCode());
            // Common.isSuccess decides which codes count as success; any other code fails with the
            // server's message.
            if (!Common.isSuccess(ifaa.getCode())){
                IfaaLogger.logError("服务器错误 ： " + ifaa.getMessage());
                callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, ifaaServerResponse.getIfaa().getMessage());
                return;
            }

            // In this round the Base64 payload is carried in message, not in messageBase64.
            String ifaaMessageBase64 = ifaa.getMessage();
            IfaaLogger.logDebug("ifaaMessageBase64 = " + ifaaMessageBase64);
            if (ifaaMessageBase64 == null) {
                IfaaLogger.logError("ifaaMessageBase64 == null ");
                callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
                return;
            }
            // The Base64 text is decoded and turned into a string with the platform charset; that
            // string is what the authenticator receives.
            String ifaaMessage = new String(Base64.decode(ifaaMessageBase64, Base64.DEFAULT));
            IfaaLogger.logDebug("ifaaMessage : " + ifaaMessage);
            if (ifaaMessage == null) {
                IfaaLogger.logError("ifaaMessage == null ");
                callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
                return;
            }

            // Passing this task as the listener lets the authenticator call back into onAuthStatus
            // and onAuthResult.
            AuthMessage authMessage = new AuthMessage(2, 2);
            authMessage.setMessage(ifaaMessage);
            baseInfo.getAuthenticator().authenticate(authMessage, this);

        } else if (ifaaProcess == IFAAProcess.REG_SENDRESP) {
            IfaaPayload ifaa = ifaaServerResponse.getIfaa();
            if (ifaa == null){
                IfaaLogger.logError("ifaaServerResponse.ifaa == null ");
                callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                return;
            }
            IfaaLogger.logDebug("code = " + ifaa.getCode());
            if (!Common.isSuccess(ifaa.getCode())){
                callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, ifaaServerResponse.getIfaa().getMessage());
                return;
            }
            // The store is created here so its key is built from the current signature hash and
            // appId.
            TokenStore tokenStore = new TokenStore(baseInfo);

            // service返回的token
            String ifaaToken = ifaa.getMessageBase64();
            // The token is taken from messageBase64 when it is non-empty; otherwise it comes from
            // attestation.tbs, a Base64 JSON text holding its own ifaa block.
            if (StringChecker.isEmpty(ifaaToken)) {
                // 从attestation中获取token
                IfaaLogger.logDebug("从 attestation 中获取 token");
                Attestation attestation = ifaa.getAttestation();
                if (attestation == null) {
                    IfaaLogger.logError("ifaa.attestation == null ");
                    callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "ifaa.attestation == null ");
                    return;
                }
                String tbs = attestation.getTbs();
                if (StringChecker.isEmpty(tbs)) {
                    IfaaLogger.logError("tbs 字段内容为空");
                    callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "tbs 字段内容为空");
                    return;
                }
                // The tbs bytes are decoded and rebuilt as a string with the platform charset
                // before parsing into a TbsContainer.
                TbsContainer tbsData = TbsContainer.parse(new String(Base64.decode(tbs.getBytes(), Base64.DEFAULT)));
                if (tbsData == null) {
                    IfaaLogger.logError("反序列化 tbs 失败");
                    callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "反序列化 tbs 失败");
                    return;
                }
                // The nested block's messageBase64 is the token that gets stored.
                ifaaToken = tbsData.getIfaa().getMessageBase64();
                if (ifaaToken == null) {
                    IfaaLogger.logError("tbs.ifaa.token 字段内容为空");
                    callback.onFailed(IFAAErrorCodeEnum.SERVER_ERROR, "tbs.ifaa.token 字段内容为空");
                    return;
                }
            }
            IfaaLogger.logDebug("ifaaToken = " + ifaaToken);

            // The caller receives the whole parsed response, not only the token.
            tokenStore.saveToken(ifaaToken);
            callback.onSuccess(ifaaServerResponse);
        } else {
            // Any other process tag is reported as a client error, since this task sends only the
            // two registration tags.
            String errorInfo = "传入的 ifaaProcess 有误， ifaaProcess = " + ifaaProcess;
            IfaaLogger.logError(errorInfo);
            callback.onFailed(IFAAErrorCodeEnum.CLIENT_ERROR, errorInfo);
        }
    }

    /**
     * 注册录入指纹回调函数
     *
     * @param status 操作状态
     *               1（等待按压指纹）、2（重复按压指纹）、
     *               103（指纹不匹配）、100（指纹匹配）
     */
    @Override
    public void onAuthStatus(int status) {
        IfaaLogger.logDebug("注册 status : " + status);
        // Codes other than the four listed are only logged and produce no callback.
        if (status == 1) {
            callback.onStatus(AuthStatusCode.STATUS_WAITING_FOR_INPUT);
        } else if (status == 2) {
            callback.onStatus(AuthStatusCode.STATUS_INPUTTING);
        } else if (status == 103) {
            callback.onStatus(AuthStatusCode.STATUS_NO_MATCH);
        } else if (status == 100) {
            callback.onStatus(AuthStatusCode.RESULT_SUCCESS);
        }
    }

    /**
     * Handles the authenticator's final result: only code 100 continues to the second server
     * round, any other code ends the registration here.
     */
    @Override
    public void onAuthResult(IfaaAuthResult authResult) {
        IfaaLogger.logDebug("注册 AUTH Result : " + authResult.getResultCode());
        // Known failure codes first get a specific status; for example 102 gives RESULT_CANCELED,
        // then onFailed and RESULT_COMPLETED below. 405 only logs.
        if (authResult.getResultCode() == 103) {
            callback.onStatus(AuthStatusCode.RESULT_FAIL);
        } else if (authResult.getResultCode() == 102) {
            callback.onStatus(AuthStatusCode.RESULT_CANCELED);
        } else if (authResult.getResultCode() == 129) {
            callback.onStatus(AuthStatusCode.RESULT_SYSTEMBLOCK);
        } else if (authResult.getResultCode() == 113) {
            callback.onStatus(AuthStatusCode.RESULT_TIMEOUT);
        } else if (authResult.getResultCode() == 405) { // TEE 调用返回为空
            IfaaLogger.logError("错误 ： RESULT_TEE_INVOKE_RETURN_NULL");
        }
        // Every code other than 100, listed above or not, reports CLIENT_ERROR and then
        // RESULT_COMPLETED, in that order, and stops.
        if (authResult.getResultCode() != 100) {
            String error = "错误 : TEE 认证失败. 错误信息为 " + authResult.getErrorInfo();
            callback.onFailed(IFAAErrorCodeEnum.CLIENT_ERROR, error);
            callback.onStatus(AuthStatusCode.RESULT_COMPLETED);
            return;
        }

        // The authenticator's output text is Base64-encoded for the request body.
        String authMessage = authResult.getData();
        IfaaLogger.logDebug("responseData : " + authMessage);
        String authMessage64 = Base64.encodeToString(authMessage.getBytes(), Base64.DEFAULT);

        // The second round uses path response/register and sends only appId, appIdHash and
        // authData, with no userName or auth type.
        RequestEnvelope reqEnvelope = new RequestEnvelope();
        reqEnvelope.setPath("response/register");
        reqEnvelope.setClientId(baseInfo.getClientId());
        RequestHeader header = new RequestHeader();
        header.setAppId(baseInfo.getHeaderAppId());
        header.setSdkVersion(baseInfo.getSdkVersion());
        reqEnvelope.setHeader(header);
        RegisterRequest body = new RegisterRequest();
        body.setAppId(baseInfo.getAppId());
        body.setAppIdHash(IfaaUtils.getAppSignatureHash(baseInfo.getContext()));
        body.setAuthData(authMessage64);
        reqEnvelope.setBody(body);
        String ifaawsRequestStr = reqEnvelope.toJson();
        IfaaLogger.logInfo("注册响应 ifaaRequestData is : \n" + ifaawsRequestStr);

        // REG_SENDRESP makes the reply take the token-saving branch of onNetworkResponse.
        ServerRequest req = new ServerRequest(ifaawsRequestStr, IFAAProcess.REG_SENDRESP);
        ServerRequest.gatewayUrl = baseInfo.getServerUrl();
        kpi.start("注册响应 ");
        IfaaUtils.sendAsync(sender, req, this); // Async Send
    }
}
