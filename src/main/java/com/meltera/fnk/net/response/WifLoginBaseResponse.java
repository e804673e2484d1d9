/*
 * Standalone response with a string detail and an int errorNum, separate from BaseResponse's
 * errorNumber. The empty constructor leaves them at null and 0.
 */
package com.meltera.fnk.net.response;

public class WifLoginBaseResponse {
    private String detail;
    private int errorNum;

    public WifLoginBaseResponse() {}

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }
}
