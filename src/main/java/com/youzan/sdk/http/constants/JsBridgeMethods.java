/*
 * Callback method names exchanged with the page's JavaScript bridge.
 */
package com.youzan.sdk.http.constants;

public interface JsBridgeMethods {

    // 获取用户信息的回调方法
    String GET_USER_INFO_METHOD = "getUserInfo";
    // 获取分享信息的回调方法
    String SHARE_DATA_METHOD = "returnShareData";
    // 加载成功方法
    String WEB_READY_METHOD = "webReady";
}
