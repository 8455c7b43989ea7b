/*
 * Holds one user's profile and VIP state as a mutable bean: identity and contact strings, last
 * position data, two timestamps, a VIP expiry and level, and three history flags. Only getters and
 * setters act on it, and toString prints the first ten fields but none of the flags.
 */
package com.priralio.tanshu.bean.response;

public class UserConfigInfo {

    private String refid;
    private String name;
    private String phone;
    private String last_position;
    /**
     * The three long fields and vip_level are primitives, so they read 0 when never set, and a 0
     * vip_expired_at cannot be told apart from an absent one.
     */
    private long last_timestamp;
    private long created_at;
    private long vip_expired_at;
    private int vip_level;
    private String photo_url;
    private String last_geo;

    /**
     * These flags are primitives, so an unset flag and an explicit false look the same to callers.
     */
    private boolean wasVIP;// ： 是否当前用户曾是会员
    private boolean inFreeTrail;// ： 是否当前用户在试用中
    private boolean wasFreeTrail;// ： 是否当前用户曾经有过试用资格

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLast_position() {
        return last_position;
    }

    public void setLast_position(String last_position) {
        this.last_position = last_position;
    }

    public long getLast_timestamp() {
        return last_timestamp;
    }

    public void setLast_timestamp(long last_timestamp) {
        this.last_timestamp = last_timestamp;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getVip_expired_at() {
        return vip_expired_at;
    }

    public void setVip_expired_at(long vip_expired_at) {
        this.vip_expired_at = vip_expired_at;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getLast_geo() {
        return last_geo;
    }

    public void setLast_geo(String last_geo) {
        this.last_geo = last_geo;
    }

    public boolean isWasVIP() {
        return wasVIP;
    }

    public void setWasVIP(boolean wasVIP) {
        this.wasVIP = wasVIP;
    }

    public boolean isInFreeTrail() {
        return inFreeTrail;
    }

    public void setInFreeTrail(boolean inFreeTrail) {
        this.inFreeTrail = inFreeTrail;
    }

    public boolean isWasFreeTrail() {
        return wasFreeTrail;
    }

    public void setWasFreeTrail(boolean wasFreeTrail) {
        this.wasFreeTrail = wasFreeTrail;
    }

    /**
     * Prints the ten profile fields from refid to last_geo but not wasVIP, inFreeTrail or
     * wasFreeTrail, so its output does not show the trial or history state.
     */
    @Override
    public String toString() {
        return "UserConfigInfo{" +
                "refid='" + refid + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", last_position='" + last_position + '\'' +
                ", last_timestamp=" + last_timestamp +
                ", created_at=" + created_at +
                ", vip_expired_at=" + vip_expired_at +
                ", vip_level=" + vip_level +
                ", photo_url='" + photo_url + '\'' +
                ", last_geo='" + last_geo + '\'' +
                '}';
    }
}
