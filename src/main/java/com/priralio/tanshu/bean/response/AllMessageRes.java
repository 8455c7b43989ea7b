/*
 * Wraps a single list of MessageItemBean entries under the name requests; the list is null until
 * set.
 */
package com.priralio.tanshu.bean.response;

import com.priralio.tanshu.bean.MessageItemBean;

import java.util.ArrayList;

public class AllMessageRes {
    private ArrayList<MessageItemBean> requests;

    public ArrayList<MessageItemBean> getRequests() {
        return requests;
    }

    public void setRequests(ArrayList<MessageItemBean> requests) {
        this.requests = requests;
    }
}
