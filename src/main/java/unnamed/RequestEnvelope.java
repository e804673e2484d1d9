/*
 * Groups a request path, client id, header and register body into one object whose JSON form is
 * the text posted to the server.
 */
package unnamed;

public class RequestEnvelope {
    private String path;
    private String clientId;
    private RequestHeader header;
    private RegisterRequest body;

    public void setPath(String path) {
        this.path = path;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public void setBody(RegisterRequest body) {
        this.body = body;
    }

    /**
     * 转为用于传输到服务端的 json 格式
     *
     * @return 编码完成的 json 格式字符串
     */
    public String toJson() {
        // Header and body are written as nested JSON objects inside the envelope.
        return GsonHolder.getGson().toJson(this);
    }
}
