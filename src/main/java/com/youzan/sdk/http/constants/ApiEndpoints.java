/*
 * Shared string constants for the SDK: API method names sent to the Youzan service, the user-index
 * URL that UserRegistrar posts to, and JavaScript snippets for the web view bridge.
 */
package com.youzan.sdk.http.constants;

public interface ApiEndpoints {

    // 商品详情
    String ITEM_GET_API = "kdt.item.get";
    // 查询出售中的商品
    String ITEMS_ONSALE_GET_API = "kdt.items.onsale.get";
    // 查询交易信息
    String TRADE_GET_API = "kdt.trade.get";
    // 获取商品分类标签表
    String ITEM_CATEGORY_TAGS_GET_API = "kdt.itemcategories.tags.get";
    // 获取商品分类标签表(分页)
    String ITEM_CATEGORY_TAGS_GET_PAGE_API = "kdt.itemcategories.tags.getpage";
    // 商品库存
    String ITEMS_INVENTORY_GET_API = "kdt.items.inventory.get";
    //获取用户信息访问的地址
    String USER_INDEX_URL = "https://wap.koudaitong.com/v2/buyer/kdtunion/index.json";

    /**
     * Loaded as a javascript: URL, this calls trigger('share') on the page's YouzanJSBridge.
     */
    String SHARE_JS_TRIGGER = "javascript:window.YouzanJSBridge.trigger('share')";
    String JS_READY_SCRIPT = "javascript:var isReadyForYouZanJSBridge=true;";

}
