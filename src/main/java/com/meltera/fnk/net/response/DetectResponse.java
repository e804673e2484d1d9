/*
 * Detection result: image id, width and height, detected faces, a message and its own res_code.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.Face;

import java.util.List;

public class DetectResponse extends BaseResponse {

	public String img_id;
	public int img_width;
	public int img_height;
	public List<Face> face;
	public String message;
	public int res_code;

}
