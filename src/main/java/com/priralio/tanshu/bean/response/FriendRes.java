/*
 * Describes one friend entry as a mutable bean that also implements Parcelable, so it can be
 * flattened into a Parcel and rebuilt. writeToParcel and the Parcel constructor walk the same
 * eleven fields in the same order, and CREATOR hands each incoming Parcel to that constructor. The
 * nested BothSidesBean carries a flag and a text and is written into the same Parcel through its
 * own CREATOR.
 */
package com.priralio.tanshu.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendRes implements Parcelable {
    /**
     * Sets only refid and relationship; every other field keeps its Java default, so the other
     * strings and bothSides are null, the longs are 0 and isContact is false.
     */
    public FriendRes(String refid, String relationship) {
        this.refid = refid;
        this.relationship = relationship;
    }

    /**
     * Leaves every field at its Java default: null strings and bothSides, zero longs and isContact
     * false.
     */
    public FriendRes() {
    }

    private String refid;
    private String name;
    private String phone;
    private String last_position;
    private long last_timestamp;
    private long added_at;
    private String relationship;
    private String photo_url;
    private String last_geo;

    /**
     * Travels through the Parcel like the other fields, but toString does not print it.
     */
    private boolean isContact;

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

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

    public long getAdded_at() {
        return added_at;
    }

    public void setAdded_at(long added_at) {
        this.added_at = added_at;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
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

    /**
     * May be null; writeParcelable and readParcelable carry a null through the Parcel, and the
     * reader needs BothSidesBean's class loader to rebuild a non-null value.
     */
    private BothSidesBean bothSides;

    public BothSidesBean getBothSides() {
        return bothSides;
    }

    public void setBothSides(BothSidesBean bothSides) {
        this.bothSides = bothSides;
    }

    /**
     * Prints the nine fields from refid to last_geo; isContact and bothSides are left out, so two
     * entries can print alike yet differ in those two.
     */
    @Override
    public String toString() {
        return "FriendRes{" +
                "refid='" + refid + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", last_position='" + last_position + '\'' +
                ", last_timestamp=" + last_timestamp +
                ", added_at=" + added_at +
                ", relationship='" + relationship + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", last_geo='" + last_geo + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the layout of the Parcel: the Parcel constructor must read the
     * same types in the same order, or every later field is read from the wrong bytes. Adding a
     * field means adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.refid);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.last_position);
        dest.writeLong(this.last_timestamp);
        dest.writeLong(this.added_at);
        dest.writeString(this.relationship);
        dest.writeString(this.photo_url);
        dest.writeString(this.last_geo);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isContact ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.bothSides, flags);
    }

    /**
     * Mirrors writeToParcel step for step; for example, after the two readLong calls the next
     * readString yields relationship, the seventh value written.
     */
    protected FriendRes(Parcel in) {
        this.refid = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.last_position = in.readString();
        this.last_timestamp = in.readLong();
        this.added_at = in.readLong();
        this.relationship = in.readString();
        this.photo_url = in.readString();
        this.last_geo = in.readString();
        // Any nonzero byte counts as true, which matches the 1 written for true.
        this.isContact = in.readByte() != 0;
        this.bothSides = in.readParcelable(BothSidesBean.class.getClassLoader());
    }

    /**
     * Parcelable lookup finds this static field by name, so it must stay public static final and
     * named CREATOR.
     */
    public static final Parcelable.Creator<FriendRes> CREATOR = new Parcelable.Creator<FriendRes>() {
        @Override
        public FriendRes createFromParcel(Parcel source) {
            return new FriendRes(source);
        }

        // Only allocates the array; every slot starts null.
        @Override
        public FriendRes[] newArray(int size) {
            return new FriendRes[size];
        }
    };

    /**
     * Holds a boolean and a text and flattens itself as one byte followed by the string; FriendRes
     * embeds it through writeParcelable.
     */
    public static class BothSidesBean implements Parcelable {
        /**
         * isBothFriends : false
         * text : 我关注了对方，对方暂未关注我。
         */

        private boolean isBothFriends;
        private String text;

        public boolean isBothFriends() {
            return isBothFriends;
        }

        public void setBothFriends(boolean bothFriends) {
            isBothFriends = bothFriends;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isBothFriends ? (byte) 1 : (byte) 0);
            dest.writeString(this.text);
        }

        public BothSidesBean() {
        }

        /**
         * Reads the byte first and then the text, matching writeToParcel; any nonzero byte means
         * true.
         */
        protected BothSidesBean(Parcel in) {
            this.isBothFriends = in.readByte() != 0;
            this.text = in.readString();
        }

        public static final Parcelable.Creator<BothSidesBean> CREATOR = new Parcelable.Creator<BothSidesBean>() {
            @Override
            public BothSidesBean createFromParcel(Parcel source) {
                return new BothSidesBean(source);
            }

            @Override
            public BothSidesBean[] newArray(int size) {
                return new BothSidesBean[size];
            }
        };

    }
}
