package com.meltera.fnk.domain;

import com.meltera.fnk.net.response.BaseResponse;

import java.util.List;

/** Answer of the network-apps list call. */
public class NetwordOtpBean extends BaseResponse {
    private List<NetworkAppBean> networkApplications;

    public int getErrorNumber() {
        return errorNumber;
    }

    public List<NetworkAppBean> getNetworkApplications() {
        return networkApplications;
    }
}
