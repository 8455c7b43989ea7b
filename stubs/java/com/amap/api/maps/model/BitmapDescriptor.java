// Stand-in for the AMap 3D map SDK's BitmapDescriptor: an overlay icon (nothing is drawn here).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
