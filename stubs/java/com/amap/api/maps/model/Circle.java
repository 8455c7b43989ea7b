// Stand-in for the AMap 3D map SDK's Circle: a circle overlay (centre in degrees, radius in metres).
package com.amap.api.maps.model;

public class Circle {
    private volatile LatLng center;
    private volatile double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
