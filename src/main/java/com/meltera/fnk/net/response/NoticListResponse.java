/*
 * Response with the common error fields plus a list of IDPnotice announcements.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.IDPnotice;

import java.util.List;

public class NoticListResponse extends BaseResponse {

	public List<IDPnotice> announcements;

}
