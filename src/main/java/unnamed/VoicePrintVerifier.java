/*
 * Wraps the iFlytek SpeakerVerifier for voiceprint training and verification with fixed-digit
 * passwords (pwdt "3"). Each operation clears "params" and then sets only the parameters it needs,
 * so parameters set by one call do not carry over as a block into the next. generateVerifyPassword
 * and startTraining set up the session parameters; startListening and cancelVerify only start or
 * stop the verifier with whatever was set last. Initialization is reported through an
 * InitListener, either passed in directly or adapted from VoiceInitCallback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.VerifierListener;

public class VoicePrintVerifier {
    private SpeakerVerifier verifier;

    public VoicePrintVerifier(Context context,InitListener initListener) {
        verifier = SpeakerVerifier.createVerifier(context, initListener);
    }

    public VoicePrintVerifier(Context context, final VoiceInitCallback callback) {
        // Error code SUCCESS calls onVoiceSucceed; any other code calls onVoiceFailed.
        this(context, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                if (errorCode == ErrorCode.SUCCESS) {
                    callback.onVoiceSucceed();
                } else {
                    callback.onVoiceFailed();
                }
            }
        });
    }

    public interface VoiceInitCallback {
        void onVoiceFailed();

        void onVoiceSucceed();
    }

    public void sendVerifyRequest(String authId, String verifyDigits, SpeechListener speechListener) {
        verifier.setParameter("params", null);
        //传入固定密码进行声音验证
        verifier.setParameter("pwdt", "3");
        verifier.sendRequest(authId, verifyDigits, speechListener);
    }

    public void requestPasswordList(SpeechListener listener) {
        // Cancels any session still running before the password list is requested.
        verifier.cancel();
        verifier.setParameter("params", null);
        //设置固定密码的密码类型
        verifier.setParameter("pwdt", "3");
        verifier.setParameter("rgn", "3");
        verifier.getPasswordList(listener);
    }

    /**
     * Start listening.
     */
    public void startTraining(String authId, TextView idView, TextView promptTextView, String verifyDigits, VerifierListener listener) {
        verifier.setParameter("params", null);
        //如果声纹密码为空，则不继续进行
        if (TextUtils.isEmpty(verifyDigits)) {
            // Empty digits stop here after "params" has already been cleared, so nothing starts
            // and the listener is never called.
            return;
        }
        verifier.setParameter("ptxt", verifyDigits);
        //截取前八位数字显示
        idView.setText("" + verifyDigits.substring(0, 8));

        verifier.setParameter("auth_id", authId);

        verifier.setParameter("sst", "train");
        verifier.setParameter("pwdt", "3");
        verifier.setParameter("rgn", "3");
        verifier.startListening(listener);
    }

    /**
     * 生成一个随机密码
     */
    public void generateVerifyPassword(String authId, TextView textView_number, TextView promptTextView) {
        promptTextView.setText("");
        verifier.setParameter("params", null);
        // Replaces the field with the instance from SpeakerVerifier.getVerifier(), so later calls
        // on this object use that instance.
        verifier = SpeakerVerifier.getVerifier();
        verifier.setParameter("sst", "verify");
        // The eight-character password is set as the prompt text and also shown to the user.
        String verifyPwd = verifier.generatePassword(8);
        verifier.setParameter("ptxt", verifyPwd);
        textView_number.setText("" + verifyPwd);

        //用于模型训练和验证时构建底库
        verifier.setParameter("auth_id", authId);
        //设置固定密码的密码类型
        verifier.setParameter("pwdt", "3");
    }


    /**
     * 开始监听
     */
    public void startListening(VerifierListener mVerifyListener) {
        verifier.startListening(mVerifyListener);
    }

    public void cancelVerify() {
        verifier.cancel();
    }
}
