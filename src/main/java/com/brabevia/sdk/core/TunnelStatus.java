package com.brabevia.sdk.core;

import java.util.Vector;

import unnamed.TunnelStatusListener;

/**
 * Process-wide holder of the latest tunnel event that fans each update out to the registered
 * listeners; every method locks the class, so updates and registrations run one at a time.
 */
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
    private static Vector<TunnelStatusListener> listeners = new Vector<>();


    /**
     * Duplicate registrations are ignored, judged by the listener's equals.
     */
    public synchronized static void addListener(TunnelStatusListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized static void removeListener(TunnelStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called on the updating thread while the class lock is held, so a slow listener
     * delays other updates and registrations.
     */
    public synchronized static void updateStatus(EVENT_STATUS aStatus, String message) {
        status = aStatus;
        for (TunnelStatusListener l : listeners) {
            l.onStatus(status, message);
        }
    }
}
