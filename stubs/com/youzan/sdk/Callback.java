// Stand-in for the Youzan SDK's com.youzan.sdk.Callback (not served by any registry).
package com.youzan.sdk;

public interface Callback {
    void onCallback();
}
