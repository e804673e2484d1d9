package com.meltera.fnk.net.response;

/**
 * 所有响应类基础类
 */
public class BaseResponse {

	/**
	 * 错误码
	 */
	public int errorNumber;

	/**
	 * 错误异常
	 */

	public String[] errors;

}
