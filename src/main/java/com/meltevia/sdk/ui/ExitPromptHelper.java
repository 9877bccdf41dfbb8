package com.meltevia.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 退出提示: 显示后台配置的退出消息, 退出或取消
 */
public class ExitPromptHelper {

    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getString(activity, "txt_warn"))
                .setMessage(TextUtils.join("\n",
                        PocketSdk.getInstance().getSessionState().getInitConfig().getMessages().getMsgList()))
                .setPositiveButton(ResourceUtil.getString(activity, "txt_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 与 PocketSdk 退出弹窗的确认相同: 广播, 结束游戏界面, 结束进程
                        Intent intent = new Intent("_VA_com.pg.event.EVENT_ALL");
                        intent.putExtra("type", 111111);
                        activity.sendBroadcast(intent);
                        activity.finish();
                        Process.killProcess(Process.myPid());
                    }
                })
                .setNegativeButton(ResourceUtil.getString(activity, "txt_cancel"), null)
                .show();
    }
}
