// Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener (voice print SDK, not served): engine start-up callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int errorCode);
}
