// Stand-in for the Youzan SDK's com.youzan.sdk.http.engine.OnQuery (not served by any registry).
package com.youzan.sdk.http.engine;

public interface OnQuery {
    void onSuccess(Object data);

    void onFailed(QueryError error);
}
