// Stand-in for the AMap search SDK's RegeocodeAddress, made from one place of the stand-in's table (or
// from none: every part empty).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress;
    private final List<AoiItem> aois = new ArrayList<>();
    private final StreetNumber streetNumber;
    private final String township;

    RegeocodeAddress(Place p) {
        if (p == null) {
            formatAddress = "";
            streetNumber = new StreetNumber("", "");
            township = "";
            return;
        }
        formatAddress = p.district + p.township + p.street + p.number + p.name;
        if (!p.aoi.isEmpty()) {
            aois.add(new AoiItem(p.aoi));
        }
        streetNumber = new StreetNumber(p.street, p.number);
        township = p.township;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public List<AoiItem> getAois() {
        return aois;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public String getTownship() {
        return township;
    }
}
