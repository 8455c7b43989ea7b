package com.priralio.tanshu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.priralio.tanshu.util.blankj.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Checks and system settings screens for the permission guide. Started from the application
 * context, so every screen opens with FLAG_ACTIVITY_NEW_TASK.
 */
public class PermissionSettingUtils {

    /**
     * Only the GPS provider counts, so location from the network alone still gives false.
     */
    public static boolean isGpsOpen() {
        LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Below Android 6 there is no battery optimisation, so the app counts as whitelisted.
     */
    public static boolean isIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
        // The SDK check comes first, so isIgnoringBatteryOptimizations, which exists only from
        // Android 6, is never called below it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || pm.isIgnoringBatteryOptimizations(Utils.getApp().getPackageName());
    }

    /**
     * 申请加入电池优化白名单
     */
    public static void addAppWhiteList() {
        try {
            start(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        } catch (ActivityNotFoundException e) {
            // Android 5 and some ROMs have no such screen.
            e.printStackTrace();
        }
    }

    /**
     * 应用详情页，后台运行/自启动在这里设置
     */
    public static void bootStartActivity() {
        start(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    /**
     * The package: URI points both screens at this app rather than at a general settings list.
     */
    private static void start(String action) {
        Intent intent = new Intent(action, Uri.parse("package:" + Utils.getApp().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    /**
     * 序列化深拷贝，元素须实现 Serializable
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            out.flush();
            // Reading back the bytes just written gives new element objects and a list of the same
            // class as src.
            return (List<T>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
