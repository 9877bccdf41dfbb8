/*
 * Shows a welcome banner with the user's name after login, then animates it out and hides it using
 * the GameBar's handler. show cancels any pending exit and hide tasks, fills in the name, makes
 * the view visible, starts the enter animation and posts exitTask for 2000 ms later. exitTask
 * starts the exit animation and posts hideTask for 4000 ms later, which sets the view GONE.
 * Calling show again restarts this sequence from the beginning.
 */
package com.meltevia.sdk.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.utils.AccountTypes;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 登录成功提示背景
 */
public class LoginSuccessView extends LinearLayout {
    private GameBar gameBar;
    private RelativeLayout loginLayout;
    private View contentView;

    public LoginSuccessView(Context context) {
        super(context);
    }

    public LoginSuccessView(GameBar gameBar, Context context) {
        this(context);
        this.gameBar = gameBar;
        initView();

    }

    @SuppressLint("InflateParams")
    public void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(
                ResourceUtil.getLayoutId(getContext(), "cg_activity_login_success"),
                null);
        loginLayout = (RelativeLayout) contentView.findViewById(ResourceUtil
                .getId(getContext(), "layout_login_success"));

        addView(contentView);

    }

    public void show() {
        ((ImageView) findViewById(ResourceUtil.getId(getContext(), "img_logo")))
                .setImageResource(ResourceUtil.getDrawableId(getContext(), "cg_img_logo"));
        // Stops an exit animation that may still be running from an earlier show.
        loginLayout.clearAnimation();

        // Removes timers left by an earlier show, so they can't hide the new banner early.
        gameBar.handler.removeCallbacks(exitTask);
        gameBar.handler.removeCallbacks(hideTask);
        TextView txtName = (TextView) contentView.findViewById(ResourceUtil
                .getId(getContext(), "txt_user_name"));
        UserInfo user = PocketSdk.getInstance().getSessionState().getUserInfo();
        String name = "";
        // Registered, quick and named accounts show the user name; every other account type shows
        // the nickname.
        if (user.getAccountType() == AccountTypes.ACCOUNT_TYPE_REGISTERED ||
            user.getAccountType() == AccountTypes.ACCOUNT_TYPE_QUICK ||
                user.getAccountType() == AccountTypes.ACCOUNT_TYPE_NAMED) {
            name += user.getUserName();
        } else {
            name += user.getNickName();
        }

        txtName.setText(name);
        setVisibility(VISIBLE);

        Animation startAnim = AnimationUtils.loadAnimation(getContext(),
                ResourceUtil.getAnimId(getContext(), "welecome_enter_anim"));
        loginLayout.startAnimation(startAnim);
        // The banner stays about 6000 ms in total: 2000 ms before the exit animation starts, then
        // 4000 ms before it is hidden.
        gameBar.handler.postDelayed(exitTask, 2000);
    }

    Runnable hideTask = new Runnable() {
        public void run() {
            setVisibility(View.GONE);
            // Drops any other pending copy of this task; the copy now running has already left the
            // queue.
            gameBar.handler.removeCallbacks(hideTask);
        }
    };

    Runnable exitTask = new Runnable() {
        public void run() {
            Animation endAnim = AnimationUtils.loadAnimation(getContext(),
                    ResourceUtil.getAnimId(getContext(), "welecome_exit_anim"));
            loginLayout.startAnimation(endAnim);
            // The hide is timed from the start of the exit animation, not from its end.
            gameBar.handler.postDelayed(hideTask, 4000);
            gameBar.handler.removeCallbacks(exitTask);
        }
    };

}
