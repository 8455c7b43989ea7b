// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding answered from the stand-in's place
// table (core.Place): the nearest place within the query radius, else an address with empty parts.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the calling thread. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        Place nearest = null;
        double best = query.radius;
        for (Place place : Place.ALL) {
            double d = metres(query.point, place.point);
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        return new RegeocodeAddress(nearest);
    }

    /** Answers the listener on the main thread with code AMapException.CODE_AMAP_SUCCESS. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        // Always reports CODE_AMAP_SUCCESS here, even when no place lies in the radius; AMap
        // passes another code when a search fails.
        RegeocodeResult result = new RegeocodeResult(getFromLocation(query));
        new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    /** Haversine distance in metres. */
    private static double metres(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
