package unnamed;

import android.content.Context;

/**
 * 启动隧道前后的一项检查：check 返回 0 通过，1 失败（失败原因见 getErrorMessage）
 */
public interface CheckStep {
    String getDescription();

    int check(Context ctx);

    String getErrorMessage();
}
