// Stand-in for the AMap search SDK's RegeocodeQuery: point, radius in metres, coordinate type (the place
// table is in AMap coordinates already, so the type is not used).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
