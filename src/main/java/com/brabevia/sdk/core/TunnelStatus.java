package com.brabevia.sdk.core;

import java.util.Vector;

import unnamed.StatusListener2;

public class TunnelStatus {

    public enum EVENT_STATUS {
        EVENT_STARTSERVICE_INPROC,
        EVENT_DOWNLOADCFG_SUCCESS,
        EVENT_CHECK_CRYPTO_DEV_SUCCESS,
        EVENT_CHECK_LOCAL_SERVICE_SUCCESS,
        EVENT_CHECK_LOCAL_PORT_CONFLICT_SUCCESS,
        EVENT_STARTSERVICE_SUCCESS,
        EVENT_SERVICE_ALREADY_START,
        EVENT_STARTSERVICE_FAILURE,
        EVENT_STOPSERVICE_SUCCESS,
        Init_Fail
    }

    private static EVENT_STATUS status = EVENT_STATUS.EVENT_STOPSERVICE_SUCCESS;
    private static Vector<StatusListener2> listeners = new Vector<>();


    public synchronized static void addListener(StatusListener2 listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized static void removeListener(StatusListener2 listener) {
        listeners.remove(listener);
    }

    public synchronized static void updateStatus(EVENT_STATUS aStatus, String message) {
        status = aStatus;
        for (StatusListener2 l : listeners) {
            l.onStatus(status, message);
        }
    }
}
