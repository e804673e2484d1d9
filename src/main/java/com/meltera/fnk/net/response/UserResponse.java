/*
 * Response with the common error fields plus one User detail.
 */
package com.meltera.fnk.net.response;

import com.meltera.fnk.domain.User;

public class UserResponse extends BaseResponse {

    public User detail;

}
