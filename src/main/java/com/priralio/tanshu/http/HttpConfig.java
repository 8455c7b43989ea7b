/*
 * Holds the server and document URLs; the API host is read from SPUtils key "domain" once, when
 * the class initialises, and falls back to DEFAULT_DOMAIN.
 */
package com.priralio.tanshu.http;

import com.priralio.tanshu.util.blankj.SPUtils;

import java.util.Locale;

public class HttpConfig {

    public static final String DEFAULT_DOMAIN = "https://portal.example";

    public static final String DOMAIN = "https://static.example/domain.json";

    public static String APP_HOST = SPUtils.getInstance().getString("domain",DEFAULT_DOMAIN);

    /**
     * Built once from APP_HOST, so a stored domain D gives D followed by "/rest/"; assigning
     * APP_HOST later does not change HOST unless HOST is also reassigned.
     */
    public static String HOST = String.format(Locale.CHINA, "%s/rest/", APP_HOST);

    public static final String URL_PRIVACY_AGREEMENT= "https://docs.example/agreements/privacy_agreement.html";
    public static final String URL_MEMBERSHIP_PROTOCAL= "https://docs.example/agreements/membership_protocal.html";
    public static final String URL_PRIVATE_PROTOCAL= "https://docs.example/agreements/private_protocal.html";

}
