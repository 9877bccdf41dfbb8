/*
 * Offers account-and-password login, registration and guest quick login, each sent through
 * ServerApi with a LoginResult that reports to ResultNotifier. The operation state is 1 while the
 * screen is open and goes back to 0 on success or destroy. The requesting flag keeps a second tap
 * from sending another request until the first one fails.
 */
package com.meltevia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.core.ResultNotifier;
import com.meltevia.sdk.core.ServerApi;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.manager.UserManager;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 登录界面: 账号密码登录, 注册, 快速登录(游客)
 */
public class LoginOneActivity extends Activity implements View.OnClickListener {

    private EditText edtAccount;
    private EditText edtPassword;
    // 请求进行中时忽略点击
    private boolean requesting = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginOneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks a login screen as open. It is reset to 0 in onDestroy and again before a success
        // is reported.
        PocketSdk.getInstance().setOperationState(1);
        setContentView(ResourceUtil.getLayoutId(this, "cg_activity_login"));
        edtAccount = (EditText) findViewById(ResourceUtil.getId(this, "edt_account"));
        edtPassword = (EditText) findViewById(ResourceUtil.getId(this, "edt_password"));
        findViewById(ResourceUtil.getId(this, "btn_login")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn_register")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn_quick")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops every tap, quick login included, while a request is outstanding.
        if (requesting) {
            return;
        }
        // Quick login needs no input, so it is sent before the empty-field check.
        if (v.getId() == ResourceUtil.getId(this, "btn_quick")) {
            requesting = true;
            // Quick login and register pass isNew = true. Account login passes false.
            ServerApi.quickLogin(new LoginResult(UserManager.Type.QUICKLOGIN, true));
            return;
        }
        String account = edtAccount.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        if (account.length() == 0 || password.length() == 0) {
            Toast.makeText(this, ResourceUtil.getString(this, "txt_input_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        requesting = true;
        // Both register and login use the same two trimmed fields. Only the endpoint and the isNew
        // flag differ.
        if (v.getId() == ResourceUtil.getId(this, "btn_register")) {
            ServerApi.register(account, password, new LoginResult(UserManager.Type.REGISTER, true));
        } else {
            ServerApi.login(account, password, new LoginResult(UserManager.Type.LOGIN, false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, covering a user who closes the screen without logging in.
        PocketSdk.getInstance().setOperationState(0);
    }

    /**
     * An inner class, so it can clear this activity's requesting flag and close the activity.
     */
    private class LoginResult extends UserManager {
        private final boolean isNew;

        LoginResult(Type type, boolean isNew) {
            super(type);
            this.isNew = isNew;
        }

        @Override
        public void onSuccess(SessionManager sessionState) {
            // 先置 0, 游戏悬浮条才能显示
            PocketSdk.getInstance().setOperationState(0);
            // The game receives the session user and whether the account is treated as new.
            ResultNotifier.onLoginSuccess(sessionState.getUserInfo(), isNew);
            // requesting is not reset here because the activity closes.
            finish();
        }

        @Override
        public void onFail(int errorCode, String message) {
            // Re-enables taps so that the user can try again.
            requesting = false;
            String text = ServerApi.errorText(LoginOneActivity.this, errorCode);
            Toast.makeText(LoginOneActivity.this, text, Toast.LENGTH_SHORT).show();
            // The game gets the same error text as the toast, from the error code and not from the
            // server's message.
            ResultNotifier.onLoginFail(text);
        }
    }
}
