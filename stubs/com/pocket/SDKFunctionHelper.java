// Stand-in for the Pocket social share/live helper SDK: shareLink checks the link is http(s) only (no network),
// showLiveMenu shows a plain AlertDialog; the lifecycle calls do nothing.
package com.pocket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.URLUtil;

import com.pocket.interfaces.LiveCallBack;
import com.pocket.interfaces.ShareCallBack;
import com.pocket.parameters.LiveBean;
import com.pocket.parameters.ShareResult;

public class SDKFunctionHelper {
    private static SDKFunctionHelper instance;

    public static synchronized SDKFunctionHelper getInstance() {
        if (instance == null) {
            instance = new SDKFunctionHelper();
        }
        return instance;
    }

    public void initHelper(Activity activity) {
    }

    public boolean isFloatShow() {
        return false;
    }

    /** onError unless the link is an http(s) URL, else onSuccess. */
    public void shareLink(Activity activity, int channel, String appId, String url, ShareCallBack callBack) {
        if (!URLUtil.isNetworkUrl(url)) {
            callBack.onError();
            return;
        }
        callBack.onSuccess(new ShareResult(url));
    }

    /** Shows the dialog and calls callBack.show(); callBack.dismiss() when the dialog goes away. */
    public void showLiveMenu(Activity activity, int channel, LiveBean liveBean, final LiveCallBack callBack) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Live")
                .setMessage(liveBean.getUrl())
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callBack.dismiss();
            }
        });
        dialog.show();
        callBack.show();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
