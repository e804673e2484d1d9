package unnamed;

/**
 * 交给认证器处理的服务器消息（类型 2 注册、3 认证、4 注销）
 */
public class AuthMessage {
    private final int type;
    private final int version;
    private String message;

    public AuthMessage(int type, int version) {
        this.type = type;
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
