// Stand-in for the AMap 3D map SDK's overlay Animation base: markers are not drawn here, so timing has no effect.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    public void setDuration(long millis) {
    }

    public void setRepeatCount(int count) {
    }

    public void setRepeatMode(int mode) {
    }
}
