/*
 * Starts the native tunnel on a background thread. run reads the tunnel and policy files from app
 * storage, fetches the configured pin, and hands all of them, with the SSL config path, to
 * ServiceCtrl.Wrapper. stopTunnel asks the native side to stop, running on the calling thread.
 */
package com.brabevia.sdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.BrabeviaLog;
import unnamed.SdkConfig;

public class BrabeviaThread extends Thread {

    private Context context;


    public BrabeviaThread(Context context) {
        this.context = context;

    }

    /**
     * Returns the whole file as text, decoded with the platform default charset; the append runs
     * before each read, so the first pass adds zero chars and the final -1 is never appended.
     */
    private String readFile(String file) throws IOException {
        InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
        StringBuffer sb = new StringBuffer();
        int readNum = 0;
        final int bufSize = 1024;
        char buffer[] = new char[bufSize];

        while (readNum != -1) {
            sb.append(buffer, 0, readNum);
            readNum = isr.read(buffer, 0, buffer.length);
        }

        isr.close();
        return sb.toString();
    }


    @Override
    public void run() {
        try {
            String tunnel = Settings.getFilePath(Settings.PATH.P_SSL_TUNNEL, context);
            String policy = Settings.getFilePath(Settings.PATH.P_SSL_POLICY, context);

            String pin = SdkConfig.getInstance(context).getValue("pin");

            BrabeviaLog.logInfo(" - thread start()");
            ServiceCtrl.Wrapper(readFile(tunnel), readFile(policy), pin, Settings.getFilePath(Settings.PATH.P_SSL_CONF, context), "testString");
        } catch (Exception e) {
            BrabeviaLog.logError("Read tunnel&policy fail: " + e.toString());
        }
    }

    public void stopTunnel()
    {
        BrabeviaLog.logInfo(" - thread stop()");
        ServiceCtrl.Stop();
    }

}
