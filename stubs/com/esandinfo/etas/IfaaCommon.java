// Stand-in for the ETAS IFAA SDK's com.esandinfo.etas.IfaaCommon (fingerprint SDK, not served): its status and error enums.
package com.esandinfo.etas;

public class IfaaCommon {
    public enum AuthStatusCode {
        STATUS_WAITING_FOR_INPUT, STATUS_INPUTTING, STATUS_NO_MATCH, RESULT_SUCCESS, RESULT_FAIL,
        RESULT_CANCELED, RESULT_SYSTEMBLOCK, RESULT_TIMEOUT, RESULT_COMPLETED
    }

    public enum IFAAErrorCodeEnum {
        STATUS_NOT_SUPPORT, STATUS_NOT_ENROLLED, STATUS_NOT_REGISTERED, NETWORK_ERROR, SERVER_ERROR, CLIENT_ERROR
    }

    public enum IFAAProcess {
        REG_GETREQ, REG_SENDRESP, AUTH_GETREQ, AUTH_SENDRESP, DEREG_REQ
    }
}
