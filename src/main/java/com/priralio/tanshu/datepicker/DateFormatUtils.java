package com.priralio.tanshu.datepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * 毫秒时间戳转字符串
     */
    public static String long2Str(long millis, String pattern) {
        // Formats in the device's default time zone, so the same millis can print differently on
        // two devices.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
