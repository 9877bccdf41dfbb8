/*
 * Shows a two-button dialog as its own activity, started from the SDK's current activity. Title,
 * message and button labels travel as intent extras. The callback is kept in a static field
 * because it cannot go into the intent, so the callback of the latest show call answers the click.
 */
package com.meltevia.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.interfaces.DoubleBtnCallBack;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 双按钮提示框(对话框样式的 Activity)
 */
public class AlertDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Static and shared by every instance. Each call to show replaces it.
     */
    private static DoubleBtnCallBack callBack;

    public static void show(String title, String message, String cancel, String confirm, DoubleBtnCallBack callBack) {
        AlertDialogActivity.callBack = callBack;
        Activity activity = PocketSdk.getInstance().getActivity();
        // Starts from PocketSdk's activity, not from a caller-supplied context, so that activity
        // must be set before show is called.
        activity.startActivity(new Intent(activity, AlertDialogActivity.class)
                .putExtra("title", title).putExtra("message", message)
                .putExtra("cancel", cancel).putExtra("confirm", confirm));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "cg_activity_alert_dialog"));
        Intent intent = getIntent();
        ((TextView) findViewById(ResourceUtil.getId(this, "txt_title"))).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(ResourceUtil.getId(this, "txt_message"))).setText(intent.getStringExtra("message"));
        Button btnCancel = (Button) findViewById(ResourceUtil.getId(this, "btn_cancel"));
        Button btnConfirm = (Button) findViewById(ResourceUtil.getId(this, "btn_confirm"));
        // Button labels come from the caller, so the same layout can carry any pair of texts.
        btnCancel.setText(intent.getStringExtra("cancel"));
        btnConfirm.setText(intent.getStringExtra("confirm"));
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the confirm button counts as cancel.
        if (v.getId() == ResourceUtil.getId(this, "btn_confirm")) {
            callBack.confirm();
        } else {
            callBack.cancel();
        }
        // The dialog closes after either callback returns.
        finish();
    }
}
