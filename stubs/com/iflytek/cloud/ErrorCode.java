// Stand-in for iFlytek MSC's com.iflytek.cloud.ErrorCode (voice print SDK, not served): the codes this stand-in reports.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** no voice print model stored for the auth_id */
    public static final int MSP_ERROR_NOT_FOUND = 10116;
    /** a model for the auth_id already exists (train again only after deleting it) */
    public static final int MSP_ERROR_ALREADY_EXIST = 10121;
    /** a request the engine does not know */
    public static final int MSP_ERROR_INVALID_PARA = 10106;
}
