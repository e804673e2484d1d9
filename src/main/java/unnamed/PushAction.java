package unnamed;

import android.content.Context;

/** What one push message makes the app do (PushActionFactory picks it, PushMessageHandleService runs it). */
public interface PushAction {
    void execute(Context context);
}
