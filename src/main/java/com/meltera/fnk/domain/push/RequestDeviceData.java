package com.meltera.fnk.domain.push;

import java.io.Serializable;

/** Data of the device sync pushes (1105, 1106), handed to OtherDeviceSyActivity. */
public class RequestDeviceData implements Serializable {
    public String userUuid;
    public String send_time;
}
