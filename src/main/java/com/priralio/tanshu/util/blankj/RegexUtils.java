package com.priralio.tanshu.util.blankj;

import java.util.regex.Pattern;

public final class RegexUtils {

    /**
     * 简单手机号：1 开头的 11 位数字
     */
    public static boolean isMobileSimple(CharSequence input) {
        // The whole input must match: no spaces, "+" or country code, exactly 11 digits starting
        // with 1.
        return Pattern.matches("^1\\d{10}$", input);
    }
}
