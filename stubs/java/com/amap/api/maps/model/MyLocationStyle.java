// Stand-in for the AMap 3D map SDK's MyLocationStyle: the blue dot is not drawn here, so the options are
// accepted and have no effect.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle interval(long millis) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }
}
