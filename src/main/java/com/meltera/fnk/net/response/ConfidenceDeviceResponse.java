/*
 * Response with the common error fields plus a list of ConfidenceDevice entries.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.ConfidenceDevice;

import java.util.List;

public class ConfidenceDeviceResponse extends BaseResponse {

    public List<ConfidenceDevice> detail;

}
