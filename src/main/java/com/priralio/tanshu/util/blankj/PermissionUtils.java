package com.priralio.tanshu.util.blankj;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * PermissionUtils.permission(...).callback(...).request(): answers at once when everything is
 * granted, otherwise asks through the transparent PermissionActivity.
 */
public final class PermissionUtils {

    private static final String EXTRA_PERMISSIONS = "permissions";
    /** 等待申请结果的回调 */
    private static SimpleCallback sCallback;

    private final String[] mPermissions;
    private SimpleCallback mCallback;

    private PermissionUtils(String[] permissions) {
        mPermissions = permissions;
    }

    /**
     * 权限组换成组内要用的权限：通讯录组只需读联系人
     */
    public static PermissionUtils permission(String... groupsOrPerms) {
        String[] permissions = new String[groupsOrPerms.length];
        for (int i = 0; i < groupsOrPerms.length; i++) {
            // Any other name passes through unchanged, so a request for just the contacts group
            // asks only for READ_CONTACTS.
            permissions[i] = Manifest.permission_group.CONTACTS.equals(groupsOrPerms[i])
                    ? Manifest.permission.READ_CONTACTS : groupsOrPerms[i];
        }
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * callback() must come before this; the callback is called without a null check.
     */
    public void request() {
        if (isGranted(mPermissions)) {
            mCallback.onGranted();
            return;
        }
        // Only one callback waits at a time; a newer request before the answer replaces it.
        sCallback = mCallback;
        Intent intent = new Intent(Utils.getApp(), PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, mPermissions);
        // Started from the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    private static boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Declared in the manifest with a translucent theme. Shows the system dialog, reports the
     * answer to the pending callback and finishes.
     */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is not checked when the result comes back.
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Cleared before the callback runs, so the callback can start a new request.
            SimpleCallback callback = sCallback;
            sCallback = null;
            // Decided by checking every asked permission again, not by grantResults, so onGranted
            // needs all of them.
            if (isGranted(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS))) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            finish();
        }
    }
}
