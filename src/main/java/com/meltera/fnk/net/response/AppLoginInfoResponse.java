/*
 * Response with the common error fields plus one app-info detail object.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.BasicAppInfo;

public class AppLoginInfoResponse extends BaseResponse {

	public BasicAppInfo detail;

}
