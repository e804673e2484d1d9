// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeakerVerifier (voice print SDK and its cloud, not served).
// The vendor cloud keeps one voice print model per auth_id; here the models live in this process.
// There is no microphone: speak(speaker, digits) hands in one recording (who speaks, the digits said).
// Training ("sst"="train") takes the prompt "ptxt" as "-"-joined parts, one recording per part, "rgn" of
// them; the model stores the speaker. Verifying ("sst"="verify") accepts the recording when the digits
// are the prompt and the speaker is the model's. Rejected recordings: ret -1, err TEXT_NOT_MATCH when the
// digits differ from the prompt, err 0 when the voice is not the model's.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SpeakerVerifier {
    public static final int TEXT_NOT_MATCH = 11606;

    /** the cloud: auth_id -> the speaker the model was trained on */
    private static final Map<String, String> MODELS = new HashMap<>();
    private static SpeakerVerifier instance;

    private final Handler handler;
    private final Map<String, String> params = new HashMap<>();
    private final Random random = new SecureRandom();
    private VerifierListener listening;
    private String trainingKey;
    private int accepted;

    private SpeakerVerifier(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public static synchronized SpeakerVerifier createVerifier(Context context, final InitListener listener) {
        final SpeakerVerifier verifier = new SpeakerVerifier(context);
        instance = verifier;
        if (listener != null) {
            verifier.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return verifier;
    }

    public static synchronized SpeakerVerifier getVerifier() {
        return instance;
    }

    /** "params" with null clears every parameter, as the callers use it before setting theirs. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Model requests: "que" asks whether the auth_id has a model, "del" deletes it (ret 0 done, -1 no model). */
    public int sendRequest(final String cmd, final String authId, final SpeechListener listener) {
        final int ret;
        synchronized (MODELS) {
            if ("que".equals(cmd)) {
                ret = MODELS.containsKey(authId) ? 0 : -1;
            } else if ("del".equals(cmd)) {
                ret = MODELS.remove(authId) != null ? 0 : -1;
            } else {
                post(listener, null, new SpeechError(ErrorCode.MSP_ERROR_INVALID_PARA, "unknown request " + cmd));
                return ErrorCode.MSP_ERROR_INVALID_PARA;
            }
        }
        try {
            JSONObject answer = new JSONObject().put("cmd", cmd).put("ret", ret);
            post(listener, answer.toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ErrorCode.SUCCESS;
    }

    /** Training prompts: "rgn" numbers of eight digits, as {"num_pwd":[...]}. */
    public int getPasswordList(SpeechListener listener) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < count("rgn", 5); i++) {
            list.put(generatePassword(8));
        }
        try {
            post(listener, new JSONObject().put("num_pwd", list).toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ErrorCode.SUCCESS;
    }

    public String generatePassword(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    public synchronized int startListening(final VerifierListener listener) {
        final String authId = params.get("auth_id");
        boolean train = "train".equals(params.get("sst"));
        final SpeechError refused;
        synchronized (MODELS) {
            if (train && MODELS.containsKey(authId)) {
                refused = new SpeechError(ErrorCode.MSP_ERROR_ALREADY_EXIST, "model exists for " + authId);
            } else if (!train && !MODELS.containsKey(authId)) {
                refused = new SpeechError(ErrorCode.MSP_ERROR_NOT_FOUND, "no model for " + authId);
            } else {
                refused = null;
            }
        }
        if (refused != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(refused);
                }
            });
            return refused.getErrorCode();
        }
        String key = authId + "|" + params.get("ptxt");
        if (!train || !key.equals(trainingKey)) {
            trainingKey = train ? key : null;
            accepted = 0;
        }
        listening = listener;
        return ErrorCode.SUCCESS;
    }

    public synchronized void cancel() {
        listening = null;
    }

    /** The microphone: one recording of {@code speaker} saying {@code digits} to the verifier listening now. */
    public static void speak(String speaker, String digits) {
        SpeakerVerifier verifier = getVerifier();
        if (verifier != null) {
            verifier.hear(speaker, digits);
        }
    }

    private void hear(String speaker, String digits) {
        VerifierListener listener;
        VerifierResult result;
        synchronized (this) {
            listener = listening;
            if (listener == null) {
                return;
            }
            listening = null;
            result = judge(speaker, digits);
        }
        byte[] audio = digits.getBytes(StandardCharsets.UTF_8);
        listener.onBeginOfSpeech();
        listener.onVolumeChanged(Math.min(30, audio.length * 3), audio);
        listener.onEndOfSpeech();
        listener.onResult(result);
    }

    private VerifierResult judge(String speaker, String digits) {
        String authId = params.get("auth_id");
        String prompt = params.get("ptxt");
        synchronized (MODELS) {
            if ("train".equals(params.get("sst"))) {
                String[] parts = prompt.split("-");
                int needed = count("rgn", parts.length);
                if (!parts[Math.min(accepted, parts.length - 1)].equals(digits)) {
                    return new VerifierResult(-1, TEXT_NOT_MATCH, accepted, needed);
                }
                accepted++;
                if (accepted < needed) {
                    return new VerifierResult(0, 0, accepted, needed);
                }
                MODELS.put(authId, speaker);
                trainingKey = null;
                accepted = 0;
                return new VerifierResult(0, 0, needed, needed);
            }
            if (!digits.equals(prompt)) {
                return new VerifierResult(-1, TEXT_NOT_MATCH, 0, 1);
            }
            return speaker.equals(MODELS.get(authId)) ? new VerifierResult(0, 0, 1, 1) : new VerifierResult(-1, 0, 0, 1);
        }
    }

    private int count(String key, int absent) {
        String value = params.get(key);
        return value == null ? absent : Integer.parseInt(value);
    }

    private void post(final SpeechListener listener, final byte[] buffer, final SpeechError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (buffer != null) {
                    listener.onBufferReceived(buffer);
                }
                listener.onCompleted(error);
            }
        });
    }
}
