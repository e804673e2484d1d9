// Stand-in for the Youzan SDK's com.youzan.sdk.user.LoginResult (not served by any registry):
// what UserLoginRequest reads from the Youzan user login answer.
package com.youzan.sdk.user;

import java.util.List;

final class LoginResult {
    List<String> cookie;
    String youzanUserId;
}
