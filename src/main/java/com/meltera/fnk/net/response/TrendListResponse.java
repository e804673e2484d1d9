/*
 * Response with the common error fields plus a list of Trend items held in a field named
 * announcements.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.Trend;

import java.util.ArrayList;

public class TrendListResponse extends BaseResponse {

	public ArrayList<Trend> announcements;
	
}
