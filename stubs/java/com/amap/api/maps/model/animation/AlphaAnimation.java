// Stand-in for the AMap 3D map SDK's AlphaAnimation: a marker opacity pulse (not drawn here).
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    public AlphaAnimation(float fromAlpha, float toAlpha) {
    }
}
