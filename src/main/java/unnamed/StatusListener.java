package unnamed;

/**
 * 认证器回调：状态（1 等待按压指纹、2 正在按压、103 指纹不匹配、100 指纹匹配）与最终结果
 */
public interface StatusListener {
    void onAuthStatus(int status);

    void onAuthResult(IfaaAuthResult result);
}
