package com.priralio.tanshu.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One location fix, stored in table LOCATION (see LocationDao for the columns).
 */
@Entity
public class Location {

    /**
     * A null id lets greenDAO assign the next row id on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private double longitude;
    private double latitude;
    private String address;
    private long time;
    private String floor;
    private String buildingId;
    /**
     * greenDAO derives column names from field names, so renaming this misspelled field changes
     * the table schema.
     */
    private int loactionType;
    private boolean uploaded;
    private String refid;
    private float speed;
    private float bearing;
    private double altitude;
    private float horizontalAccuracy;
    private float verticalAccuracy;
    private String locationJson;
    private boolean debug;
    private float pressure;
    private int activity;
    private int network;
    private int appStatus;
    private float relativeAltitude;

    /**
     * Arguments follow the field order. Keep the two in step when adding a column, or values land
     * in the wrong fields.
     */
    public Location(Long id, double longitude, double latitude, String address, long time, String floor, String buildingId, int loactionType, boolean uploaded, String refid, float speed, float bearing, double altitude, float horizontalAccuracy, float verticalAccuracy, String locationJson, boolean debug, float pressure, int activity, int network, int appStatus, float relativeAltitude) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.time = time;
        this.floor = floor;
        this.buildingId = buildingId;
        this.loactionType = loactionType;
        this.uploaded = uploaded;
        this.refid = refid;
        this.speed = speed;
        this.bearing = bearing;
        this.altitude = altitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.locationJson = locationJson;
        this.debug = debug;
        this.pressure = pressure;
        this.activity = activity;
        this.network = network;
        this.appStatus = appStatus;
        this.relativeAltitude = relativeAltitude;
    }

    public Long getId() {
        return id;
    }

    /**
     * After an insert with autoincrement, greenDAO writes the generated key back through this
     * setter.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public int getLoactionType() {
        return loactionType;
    }

    public void setLoactionType(int loactionType) {
        this.loactionType = loactionType;
    }

    /**
     * Boolean getters use the get prefix instead of is; entity code that calls getUploaded and
     * getDebug depends on these names.
     */
    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setVerticalAccuracy(float verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public String getLocationJson() {
        return locationJson;
    }

    public void setLocationJson(String locationJson) {
        this.locationJson = locationJson;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public float getRelativeAltitude() {
        return relativeAltitude;
    }

    public void setRelativeAltitude(float relativeAltitude) {
        this.relativeAltitude = relativeAltitude;
    }
}
