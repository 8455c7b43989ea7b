// Stand-in for the AMap search SDK's InputtipsQuery: the keyword (the place table holds one city, so the
// city and its limit have no effect).
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }

    public void setCityLimit(boolean cityLimit) {
    }
}
