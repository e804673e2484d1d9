package unnamed;

public class ServerResponse {

    private IfaaPayload ifaa;

    public IfaaPayload getIfaa() {
        return ifaa;
    }

    /**
     * 反序列化 json 字符串到 ServerResponse 对象
     *
     * @return 解码后的 ServerResponse 对象
     */
    public static ServerResponse parse(String jsonStr) {
        IfaaLogger.logDebug("jsonStr = " + jsonStr);
        ServerResponse ifaaServerResponse = null;
        try {
            ifaaServerResponse = GsonHolder.getGson().fromJson(jsonStr, ServerResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ifaaServerResponse;
    }

    /**
     * 序列化 ServerResponse 对象到 json 字符串
     *
     * @return json 字符串
     */
    public String toJson() {
        return GsonHolder.getGson().toJson(this);
    }
}
