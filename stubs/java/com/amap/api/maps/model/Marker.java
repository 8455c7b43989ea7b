// Stand-in for the AMap 3D map SDK's Marker: a marker overlay; screen pinning and animation have no effect
// because nothing is drawn here.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    public void setPositionByPixels(int x, int y) {
    }

    public void setAnimation(Animation animation) {
    }

    public void startAnimation() {
    }
}
