/*
 * Verification result: its own result code, a boolean outcome, a float similarity and a dynamicode
 * string.
 */
package com.meltera.fnk.net.response;

public class VerifyResponse extends BaseResponse {

    public int res_code;
    public boolean result;
    public float similarity;
    public String dynamicode;

}
