/*
 * Lazily builds one Handler per factory that turns fingerprint message codes into listener calls
 * or toasts. Codes 100 and 101 call onSuccess and onFailure, while 102 and 103 pass arg1 to the
 * LoginPrefs error or help toast. Later calls return the same handler, even when they pass a
 * different listener or context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/** @description: Creates the handler that turns fingerprint messages into listener calls and toasts */

public class HandlerFactory {
    private Handler handler;

    public Handler getResultHandler(final FingerprintResultListener listener, final Context context) {

        // The listener and context captured on the first call stay in place for the handler's
        // whole lifetime.
        if(handler == null)
        {
            // new Handler() binds to the calling thread's Looper, so the first call must come from
            // a thread that has one.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what)
                    {
                        case 100:
                            // A null listener simply drops success and failure; codes not listed
                            // here are ignored.
                            if(listener != null)
                                listener.onSuccess();
                            break;
                        case 101:
                            if(listener != null)
                                listener.onFailure();
                            break;
                        case 103:
                            LoginPrefs.showHelpToast(msg.arg1, context);
                            break;
                        case 102:
                            LoginPrefs.showErrorToast(msg.arg1, context);
                            break;

                    }

                }
            };
        }
        return handler;

    }


}
