/*
 * Serializable response with two flags, real-name enabled and locked.
 */
package com.meltera.fnk.net.response;

import java.io.Serializable;

public class EnterpriseSettingInfoResponse extends BaseResponse implements Serializable {

    private boolean enableRealName;
    private boolean locked;

    /**
     * The explicit no-argument constructor leaves both flags at their default of false.
     */
    public EnterpriseSettingInfoResponse() {

    }

    public boolean isEnableRealName() {
        return enableRealName;
    }

    public void setEnableRealName(boolean enableRealName) {
        this.enableRealName = enableRealName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
