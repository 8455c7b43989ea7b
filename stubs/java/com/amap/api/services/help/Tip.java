// Stand-in for the AMap search SDK's Tip: one place of the stand-in's table.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

public class Tip {
    private final Place place;

    Tip(Place place) {
        this.place = place;
    }

    public LatLonPoint getPoint() {
        return place.point;
    }

    public String getPoiID() {
        return place.poiId;
    }

    public String getName() {
        return place.name;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getAddress() {
        return place.address;
    }
}
