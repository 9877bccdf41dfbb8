/*
 * Builds an AlertDialog whose message is the server's exit lines joined by newlines. Exit calls
 * PocketSdk.exitGame, and cancel just closes the dialog.
 */
package com.meltevia.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 退出提示: 显示后台配置的退出消息, 退出或取消
 */
public class ExitPromptHelper {

    public static void show(final Activity activity) {
        // Requires the init config and its messages object to be present, since both are read
        // without null checks.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getString(activity, "txt_warn"))
                .setMessage(TextUtils.join("\n",
                        PocketSdk.getInstance().getSessionState().getInitConfig().getMessages().getMsgList()))
                .setPositiveButton(ResourceUtil.getString(activity, "txt_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit is handed to PocketSdk with the same activity that showed the
                        // dialog.
                        PocketSdk.getInstance().exitGame(activity);
                    }
                })
                .setNegativeButton(ResourceUtil.getString(activity, "txt_cancel"), null)
                .show();
    }
}
