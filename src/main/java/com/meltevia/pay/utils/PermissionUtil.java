/*
 * Requests one Android runtime permission and reports the outcome to a callback, keeping at most
 * one pending callback in a lazily created singleton. The host Activity must pass its
 * onRequestPermissionsResult here; the stored callback is then taken, cleared and called once.
 */
package com.meltevia.pay.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.meltevia.pay.interfaces.AskPermissionCallBack;

/**
 * 运行时权限申请, 结果由 Activity 的 onRequestPermissionsResult 转给本类
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 10086;
    private static PermissionUtil instance;
    private AskPermissionCallBack callBack;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void requestPermission(Activity activity, String permission, AskPermissionCallBack callBack) {
        // An already-held permission is answered at once, with no dialog and no stored callback.
        if (activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.result(true);
            return;
        }
        // A second request before the first answer replaces this callback, so only the later
        // caller hears back.
        this.callBack = callBack;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        // Empty results count as denied; for example {GRANTED, DENIED} ends as false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        // Cleared before the call, so a repeated result is ignored and the callback may start a
        // new request.
        AskPermissionCallBack cb = callBack;
        callBack = null;
        cb.result(granted);
    }
}
