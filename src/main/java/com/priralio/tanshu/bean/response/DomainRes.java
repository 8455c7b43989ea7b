/*
 * Holds two strings, domain and portal, each with a plain getter and setter and null until set.
 */
package com.priralio.tanshu.bean.response;

public class DomainRes {

    private String domain;

    private String portal;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPortal() {
        return portal;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }
}
