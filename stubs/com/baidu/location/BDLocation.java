/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not served): a fix with latitude and
 * longitude, handed to BDAbstractLocationListener.onReceiveLocation by the stand-in LocationClient.
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
