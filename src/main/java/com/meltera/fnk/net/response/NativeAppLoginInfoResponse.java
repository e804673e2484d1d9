package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.NativeAppLoginInfo;

/**
 * The payload sits in detail as a NativeAppLoginInfo.
 */
public class NativeAppLoginInfoResponse extends BaseResponse {

	public NativeAppLoginInfo detail;

}
