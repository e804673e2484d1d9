// Stand-in for the Youzan SDK's com.youzan.sdk.http.engine.QueryError (not served by any registry):
// a failed Youzan query, with the server's error code (0 when there is none) and message.
package com.youzan.sdk.http.engine;

public class QueryError {

    private final int code;
    private final String msg;

    public QueryError(String msg) {
        this(0, msg);
    }

    public QueryError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
