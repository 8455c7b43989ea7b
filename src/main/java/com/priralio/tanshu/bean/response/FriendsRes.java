/*
 * Wraps a list of FriendRes entries; the list is null until setFriends runs.
 */
package com.priralio.tanshu.bean.response;

import java.util.ArrayList;

public class FriendsRes {
    private ArrayList<FriendRes> friends;

    public ArrayList<FriendRes> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<FriendRes> friends) {
        this.friends = friends;
    }
}
