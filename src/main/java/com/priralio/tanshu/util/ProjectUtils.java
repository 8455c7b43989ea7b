package com.priralio.tanshu.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Clipboard and the device identifiers sent with login and account cancellation. An identifier
 * that is not permitted or not available is sent as "".
 */
public class ProjectUtils {

    /**
     * Replaces whatever the clipboard held with plain text; the label describes the clip and is
     * not part of the pasted text.
     */
    public static void clipTextData(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Returned as the system gives it, without the "" fallback the other ids use.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 默认设备号：GSM 为 IMEI，CDMA 为 MEID
     */
    public static String getDefaultIMEI(Context context) {
        return phoneId(context, false);
    }

    public static String getIMEI(Context context) {
        return phoneId(context, true);
    }

    /**
     * Needs READ_PHONE_STATE; from Android 10 the system refuses these ids to ordinary apps.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String phoneId(Context context, boolean imei) {
        // The permission is checked first, so a missing grant gives "" without calling the
        // telephony service.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists only from Android 8, so below that, and for the default id,
            // getDeviceId is used; on CDMA phones that gives the MEID.
            String id = imei && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * First IPv4 address of an active non-loopback interface (WLAN or mobile data).
     */
    public static String getIPAddress(Context context) {
        // Interfaces and addresses are walked in the order the system lists them, so with several
        // networks the first IPv4 address found wins. Gives "" when there is none or the list
        // cannot be read.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MAC of wlan0 as "AA:BB:..."; newer systems hide it.
     */
    public static String macAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two upper-case hex digits, read unsigned, with a colon before
                // every byte but the first: {0x0A, (byte) 0xFF} gives "0A:FF".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
