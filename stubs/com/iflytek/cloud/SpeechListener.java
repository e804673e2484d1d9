// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechListener (voice print SDK, not served): answer of a model request.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onBufferReceived(byte[] buffer);

    void onCompleted(SpeechError error);
}
