/*
 * Wraps one Baidu LocationClient with a cached default option set, and lets callers add listeners,
 * swap options, and start or stop updates. The constructor builds the client and applies
 * getDefaultOption, which is created on first use and then reused. start and stop share a lock
 * with the constructor and check the client's started state first. Listeners should be registered
 * before start so they receive the periodic results, which come once a minute with the default
 * options.
 */
package com.meltera.fnk.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
    private LocationClientOption option;
    private LocationClientOption defaultOption;
    private LocationClient client = null;
    //共享锁
    private Object lock = new Object();

    /**
     * The given context goes to the Baidu client. The default option is applied at creation, so
     * start works without calling setLocationOption first.
     */
    public LocationService(Context locationContext) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * A null listener registers nothing and returns false.
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped before its option changes and is not restarted, so the
            // caller must call start again to resume updates.
            if (client.isStarted()) {
                client.stop();
            }
            this.option = option;
            client.setLocOption(option);
        }
        return isSuccess;
    }

    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度，低功耗，仅设备
            defaultOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
            // 1000 * 60 ms gives one request per minute.
            defaultOption.setScanSpan(1000 * 60);//设置发起定位请求的间隔
            defaultOption.setIsNeedAddress(true);//设置是否需要地址信息
            defaultOption.setIsNeedLocationDescribe(true);//设置是否需要地址描述
            defaultOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果
            defaultOption.setLocationNotify(false);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
            defaultOption.setIgnoreKillProcess(true);//设置是否在stop的时候杀死定位SDK的进程
            defaultOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
            defaultOption.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            defaultOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息
            defaultOption.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
