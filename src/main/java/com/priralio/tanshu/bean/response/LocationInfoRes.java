package com.priralio.tanshu.bean.response;

import java.util.List;

/**
 * The positions of a user within the queried time range, oldest first.
 */
public class LocationInfoRes {

    /**
     * Oldest first, so the last element is the latest position.
     */
    private List<PositionBean> positions;

    public List<PositionBean> getPositions() {
        return positions;
    }

    public static class PositionBean {
        private double latitude;
        private double longitude;
        private long time;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
