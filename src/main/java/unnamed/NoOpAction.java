/*
 * Does nothing; the factory returns it for messages it ignores.
 */
package unnamed;

import android.content.Context;

/**
 * 空操作action类
 * 通常用不识别的消息类型
 */
class NoOpAction implements PushAction {
    @Override
    public void execute(Context context) {

    }
}
