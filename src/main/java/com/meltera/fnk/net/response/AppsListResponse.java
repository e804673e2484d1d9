/*
 * Response with the common error fields plus a list of applications.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.IDPApp;

import java.util.List;

public class AppsListResponse extends BaseResponse {

	public List<IDPApp> applicationList;

}
