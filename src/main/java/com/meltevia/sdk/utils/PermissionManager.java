/*
 * Runs one permission request at a time through a singleton that keeps the activity, the callback
 * and the running result. requestPermissions asks the activity only for the permissions it does
 * not yet hold. next then opens the system overlay settings if the overlay permission was listed
 * and missing, or otherwise answers the callback. Answers come back through the activity's
 * forwarded onRequestPermissionsResult and onActivityResult, matched by request code, and each is
 * ANDed into granted. A new request overwrites the stored callback.
 */
package com.meltevia.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.meltevia.sdk.interfaces.AskPermissionCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请: permissions already held answer at once; the others are asked of the activity and
 * answered from onRequestPermissionsResult, the overlay permission from onActivityResult.
 */
public class PermissionManager {
    private static final int REQUEST_PERMISSIONS = 7001;
    private static final int REQUEST_OVERLAY = 7002;
    private static PermissionManager instance;

    private Activity activity;
    private AskPermissionCallBack callBack;
    private boolean askOverlay;
    private boolean granted;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, AskPermissionCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        granted = true;
        askOverlay = false;
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // The overlay permission is checked with canDrawOverlays rather than
            // checkSelfPermission, and next handles it after the runtime permissions.
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                askOverlay = !Settings.canDrawOverlays(activity);
            } else if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        } else {
            // Nothing to ask, e.g. an empty array, answers true at once unless the overlay step is
            // still needed.
            next();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || callBack == null) {
            return;
        }
        for (int result : grantResults) {
            // One denial makes the whole answer false: results {GRANTED, DENIED} end as false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        next();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_OVERLAY || callBack == null) {
            return;
        }
        granted &= Settings.canDrawOverlays(activity);
        askOverlay = false;
        next();
    }

    private void next() {
        if (askOverlay) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), REQUEST_OVERLAY);
            return;
        }
        AskPermissionCallBack answer = callBack;
        // Cleared before the call, so a late or repeated result finds null and returns early.
        callBack = null;
        answer.result(granted);
    }
}
