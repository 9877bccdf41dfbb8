/*
 * Shows the saved user's name while a token login runs, then closes itself. The SDK's operation
 * state is 1 while this screen is open. On success the state goes back to 0, the login is reported
 * and the screen finishes. On failure it shows the error text, opens the login screen and
 * finishes, leaving the state for that screen to clear. onDestroy resets the state only when no
 * hand-off to the login screen happened.
 */
package com.meltevia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.core.ResultNotifier;
import com.meltevia.sdk.core.ServerApi;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.manager.UserManager;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 自动登录界面: 用保存的用户 token 登录, token 失效时转到登录界面
 */
public class LoginProgressActivity extends Activity {

    // 已转到登录界面, 操作状态交给它
    private boolean toLogin = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginProgressActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PocketSdk.getInstance().setOperationState(1);
        setContentView(ResourceUtil.getLayoutId(this, "cg_activity_login_progress"));
        ((TextView) findViewById(ResourceUtil.getId(this, "txt_user_name")))
                .setText(PocketSdk.getInstance().getSessionState().getUserInfo().getUserName());

        ServerApi.tokenLogin(new UserManager(UserManager.Type.TOKENLOGIN) {
            @Override
            public void onSuccess(SessionManager sessionState) {
                PocketSdk.getInstance().setOperationState(0);
                ResultNotifier.onLoginSuccess(sessionState.getUserInfo(), false);
                finish();
            }

            @Override
            public void onFail(int errorCode, String message) {
                Toast.makeText(LoginProgressActivity.this, ServerApi.errorText(LoginProgressActivity.this, errorCode),
                        Toast.LENGTH_SHORT).show();
                // Set before finish, because onDestroy runs after it and must then leave operation
                // state 1 for the login screen to clear.
                toLogin = true;
                LoginOneActivity.start(LoginProgressActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!toLogin) {
            PocketSdk.getInstance().setOperationState(0);
        }
    }
}
