package com.priralio.tanshu.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The location reminders (geofences) set for one friend.
 */
public class GeoFenceRes {

    /**
     * Stays null if the response has no list.
     */
    private List<GeofenceBean> geofence;

    public List<GeofenceBean> getGeofence() {
        return geofence;
    }

    /**
     * One reminder; coordinates and radius (accuracy, metres) come as strings. Passed to the edit
     * screen as a Parcelable.
     */
    public static class GeofenceBean implements Parcelable {
        /**
         * Numbers arrive as strings and must be parsed before use; accuracy "200" means a 200 m
         * radius.
         */
        private String latitude;
        private String longitude;
        private String accuracy;
        /**
         * The only field with a setter, so it can change after parsing.
         */
        private int status;
        private String refid;
        private String remark;
        private String address_name;
        private String address_detail;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRefid() {
            return refid;
        }

        public String getRemark() {
            return remark;
        }

        public String getAddress_name() {
            return address_name;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        @Override
        public int describeContents() {
            // 0: the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Field order must match the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.accuracy);
            dest.writeInt(this.status);
            dest.writeString(this.refid);
            dest.writeString(this.remark);
            dest.writeString(this.address_name);
            dest.writeString(this.address_detail);
        }

        /**
         * Reads in the same order writeToParcel writes; a new field must go at the same position
         * in both.
         */
        protected GeofenceBean(Parcel in) {
            // readString returns null where writeString wrote null, so absent fields stay null.
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.accuracy = in.readString();
            this.status = in.readInt();
            this.refid = in.readString();
            this.remark = in.readString();
            this.address_name = in.readString();
            this.address_detail = in.readString();
        }

        /**
         * Parcelable requires a public static field named CREATOR to rebuild the object.
         */
        public static final Creator<GeofenceBean> CREATOR = new Creator<GeofenceBean>() {
            @Override
            public GeofenceBean createFromParcel(Parcel source) {
                return new GeofenceBean(source);
            }

            @Override
            public GeofenceBean[] newArray(int size) {
                return new GeofenceBean[size];
            }
        };
    }
}
