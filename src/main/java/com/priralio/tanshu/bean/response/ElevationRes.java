package com.priralio.tanshu.bean.response;

/**
 * Floor estimate of a user's latest position, with that position for the address lookup.
 */
public class ElevationRes {

    private ElevationBean elevation;
    private PositionBean position;

    public ElevationBean getElevation() {
        return elevation;
    }

    public PositionBean getPosition() {
        return position;
    }

    public static class ElevationBean {
        /**
         * A range of floors: min 3 and max 5 means floor 3 to 5, and equal values mean a single
         * floor.
         */
        private int floorMax;
        private int floorMin;

        public int getFloorMax() {
            return floorMax;
        }

        public int getFloorMin() {
            return floorMin;
        }
    }

    public static class PositionBean {
        /**
         * Coordinates of the latest position, passed to the address lookup.
         */
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
