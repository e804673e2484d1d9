/*
 * Response with the common error fields plus one Version detail.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.Version;

public class VersionResponse extends BaseResponse {

    public Version detail;

}
