package com.priralio.tanshu.bean;

/**
 * One row of the trace timeline: a stop (type 0/1) or the move after it (type 2..7), with the
 * point to show on the map and, for a move, its start and end time.
 */
public class ArrestPointBean {

    private long time;
    private int type;
    private String title;
    private String tip;
    private long startTime;
    private long endTime;
    /**
     * Not constructor arguments: they stay 0.0 until the setters are called.
     */
    private double latitude;
    private double longitude;
    private boolean selected;

    /**
     * startTime and endTime are kept for the move the row stands for; time is the row's own
     * timestamp.
     */
    public ArrestPointBean(long time, int type, String title, String tip, long startTime, long endTime) {
        this.time = time;
        this.type = type;
        this.title = title;
        this.tip = tip;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Only a setter exists; selection is UI state set by the list.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
