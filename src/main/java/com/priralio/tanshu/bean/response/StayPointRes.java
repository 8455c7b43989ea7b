package com.priralio.tanshu.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The stops of a user within the queried time range, oldest first.
 */
public class StayPointRes {

    /**
     * An ArrayList of Parcelables, the type that Bundle and Intent parcelable-list extras accept.
     */
    private ArrayList<PositionsBean> positions;

    public ArrayList<PositionsBean> getPositions() {
        return positions;
    }

    /**
     * One stop (arrival, leave, duration in seconds, place) and the move that follows it (type 2..7
     * with its text, time in ms, distance in metres); type 0 is the last stop.
     */
    public static class PositionsBean implements Parcelable {
        /**
         * 0 marks the last stop, which has no move after it; 2 to 7 name the kind of move, and
         * typeText is its label.
         */
        private int type;
        private String typeText;
        private long arrivTime;
        private long leaveTime;
        /**
         * In seconds: 5400 is a 90-minute stop.
         */
        private long duration;
        private String position;
        private double latitude;
        private double longitude;
        /**
         * moveTime is in milliseconds (1800000 is 30 minutes) and moveDistance is in metres
         * (2500.0 is 2.5 km).
         */
        private long moveTime;
        private double moveDistance;

        public int getType() {
            return type;
        }

        public String getTypeText() {
            return typeText;
        }

        public long getArrivTime() {
            return arrivTime;
        }

        public long getLeaveTime() {
            return leaveTime;
        }

        public long getDuration() {
            return duration;
        }

        public String getPosition() {
            return position;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getMoveTime() {
            return moveTime;
        }

        public double getMoveDistance() {
            return moveDistance;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order must match the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.typeText);
            dest.writeLong(this.arrivTime);
            dest.writeLong(this.leaveTime);
            dest.writeLong(this.duration);
            dest.writeString(this.position);
            // The types must match as well: a slot written with writeDouble must be read with
            // readDouble.
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
            dest.writeLong(this.moveTime);
            dest.writeDouble(this.moveDistance);
        }

        /**
         * Reads in the same order writeToParcel writes; a new field must go at the same position
         * in both.
         */
        protected PositionsBean(Parcel in) {
            this.type = in.readInt();
            this.typeText = in.readString();
            this.arrivTime = in.readLong();
            this.leaveTime = in.readLong();
            this.duration = in.readLong();
            this.position = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.moveTime = in.readLong();
            this.moveDistance = in.readDouble();
        }

        /**
         * Parcelable requires a public static field named CREATOR to rebuild the object.
         */
        public static final Creator<PositionsBean> CREATOR = new Creator<PositionsBean>() {
            @Override
            public PositionsBean createFromParcel(Parcel source) {
                return new PositionsBean(source);
            }

            @Override
            public PositionsBean[] newArray(int size) {
                return new PositionsBean[size];
            }
        };
    }
}
