// Stand-in for the Youzan SDK's com.youzan.sdk.YouzanException (not served by any registry).
package com.youzan.sdk;

public class YouzanException extends Exception {

    public YouzanException(String message) {
        super(message);
    }
}
