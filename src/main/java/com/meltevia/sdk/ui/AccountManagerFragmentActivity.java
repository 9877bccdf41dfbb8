/*
 * Shows the logged-in user's name and id. Binds an email and password when the account has no
 * email, or hands a switch-account event to ResultNotifier and closes. The requesting flag guards
 * only the bind request, and the server's answer re-renders the page through showUser.
 */
package com.meltevia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.core.DataStore;
import com.meltevia.sdk.core.ResultNotifier;
import com.meltevia.sdk.core.ServerApi;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.manager.UserManager;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 会员中心: 账号信息, 没有邮箱的账号绑定邮箱, 切换账号
 */
public class AccountManagerFragmentActivity extends Activity implements View.OnClickListener {

    private EditText edtEmail;
    private EditText edtPassword;
    // 请求进行中时忽略点击
    private boolean requesting = false;

    /**
     * Starts the activity with no extras. Everything shown is read from the session user.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountManagerFragmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResourceUtil at runtime, not through
        // generated R fields.
        setContentView(ResourceUtil.getLayoutId(this, "cg_activity_account_manager"));
        edtEmail = (EditText) findViewById(ResourceUtil.getId(this, "edt_bind_email"));
        edtPassword = (EditText) findViewById(ResourceUtil.getId(this, "edt_bind_password"));
        findViewById(ResourceUtil.getId(this, "btn_bind")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "btn_switch_account")).setOnClickListener(this);
        // Needs a session user. showUser reads it without a null check.
        showUser();
    }

    /**
     * The bind form is visible only when the user's email is null or empty, so it hides after a
     * bind that sets the email.
     */
    private void showUser() {
        UserInfo user = PocketSdk.getInstance().getSessionState().getUserInfo();
        ((TextView) findViewById(ResourceUtil.getId(this, "txt_account_name"))).setText(user.getUserName());
        ((TextView) findViewById(ResourceUtil.getId(this, "txt_account_id"))).setText(String.valueOf(user.getUserId()));
        // 没有邮箱的账号显示绑定邮箱表单
        findViewById(ResourceUtil.getId(this, "layout_bind")).setVisibility(
                user.getEmail() == null || "".equals(user.getEmail()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Switching account skips the requesting check and works even while a bind is pending.
        if (v.getId() == ResourceUtil.getId(this, "btn_switch_account")) {
            ResultNotifier.onSwitchAccount();
            finish();
            return;
        }
        // Ignores bind taps while a request is outstanding, so only one bind request is in flight
        // at a time.
        if (requesting) {
            return;
        }
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and shows a
        // toast without a request.
        if (email.length() == 0 || password.length() == 0) {
            Toast.makeText(this, ResourceUtil.getString(this, "txt_bind_input_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the call and cleared in both onSuccess and onFail.
        requesting = true;
        ServerApi.bindEmail(email, password, new UserManager(UserManager.Type.BINDEMAIL) {
            @Override
            public void onSuccess(SessionManager sessionState) {
                requesting = false;
                // Saves the updated user under the session's app id.
                DataStore.saveUser(sessionState.getAppInfo().getAppId(), sessionState.getUserInfo());
                // Refreshes the game bar so that it reflects the bound account.
                PocketSdk.getInstance().getGameBar().refresh();
                // Re-renders from the session user, which hides the bind form once the user has an
                // email.
                showUser();
                Toast.makeText(AccountManagerFragmentActivity.this,
                        ResourceUtil.getString(AccountManagerFragmentActivity.this, "txt_bind_success"),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(int errorCode, String message) {
                requesting = false;
                // The toast text comes from ServerApi.errorText for the error code. The server's
                // message string is not shown.
                Toast.makeText(AccountManagerFragmentActivity.this,
                        ServerApi.errorText(AccountManagerFragmentActivity.this, errorCode), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
