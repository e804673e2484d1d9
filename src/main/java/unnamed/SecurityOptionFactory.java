/*
 * Maps numeric type codes to security options that all share the factory's receiver: 1 gesture, 2
 * fingerprint, 3 face, 4 voice print, 5 none, 6 Wi-Fi. Any other code returns null, so callers
 * must check the result. Options built here have no name or context.
 */
package unnamed;

import com.meltera.fnk.receiver.MyPushMessageReceiver;

public class SecurityOptionFactory {
    private MyPushMessageReceiver receiver;
    public SecurityOptionFactory(MyPushMessageReceiver receiver){
        this.receiver = receiver;
    }
    public SecurityOption createOption(final int type){
        switch (type){
            case 1:return new GestureSecurityOption(receiver);
            case 2:return new FingerprintSecurityOption(receiver);
            case 3:return new FaceSecurityOption(receiver);
            case 4:return new VoicePrintSecurityOption(receiver);
            case 5:return new NoneSecurityOption(receiver);
            case 6:return new WiFiSecurityOption(receiver);
            default:return null;
        }
    }
}
