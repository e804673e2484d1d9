// Stand-in for the Youzan SDK's com.youzan.sdk.http.engine.OnRegister (not served by any registry).
package com.youzan.sdk.http.engine;

public interface OnRegister {
    void onSuccess();

    void onFailed(QueryError error);
}
