/*
 * Receives a raw push payload through a started intent, parses it into a PushBaseMessage with
 * JsonParser, and runs the action that PushActionFactory creates from the parsed and raw forms.
 * Callers use the static start helper, which puts the payload in the "message" extra. The service
 * returns START_STICKY and starts itself again from onDestroy.
 */
package com.meltera.fnk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.meltera.fnk.domain.push.PushBaseMessage;

import unnamed.AppLogger;
import unnamed.JsonParser;
import unnamed.PushActionFactory;

/**
 * 处理推送消息的服务
 */
public class PushMessageHandleService extends Service {

    JsonParser<PushBaseMessage> messageParser = new JsonParser<>(PushBaseMessage.class);

    public static void start(Context context, String message) {
        Intent intent = new Intent(context, PushMessageHandleService.class);
        intent.putExtra("message", message);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent that has no payload, so it is skipped.
        if (intent == null) {
            return START_STICKY;
        }
        String message = intent.getStringExtra("message");
        AppLogger.log("PushMessageHandleService", "received new_pop intent: handle message: " + message);
        System.out.println("received new_pop intent: handle message: " + message);
        PushBaseMessage parsedMessage = messageParser.parse(message);
        PushActionFactory.create(parsedMessage, message).execute(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restarts the service after it is destroyed; this intent carries no message extra.
        Intent intent = new Intent(this, PushMessageHandleService.class);
        startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
