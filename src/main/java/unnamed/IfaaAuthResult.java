package unnamed;

/**
 * 认证器的结果：结果码（100 成功），成功时的数据，失败时的错误信息
 */
public class IfaaAuthResult {
    private final int resultCode;
    private final String data;
    private final String errorInfo;

    public IfaaAuthResult(int resultCode, String data, String errorInfo) {
        this.resultCode = resultCode;
        this.data = data;
        this.errorInfo = errorInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getData() {
        return data;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
