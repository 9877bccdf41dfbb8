/*
 * Keeps one floating bar per game activity: getInstance replaces it when the activity changes, and
 * release removes its windows and pending handler work. The button, menu and welcome views are
 * separate windows on that activity's WindowManager. Boolean flags track which views are attached,
 * so each is added and removed only once. buttonParams holds the button's position; the move
 * methods change it, and showMenu places the menu beside it. refresh rebuilds the menu items and
 * the button icon, and starts the button's auto-hide only while the menu is closed.
 */
package com.meltevia.sdk.ui.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meltevia.sdk.PocketSdk;

/**
 * 游戏内悬浮条: 悬浮按钮, 浮动菜单和登录成功提示, 各自作为游戏 Activity 的子窗口
 * (TYPE_APPLICATION) 加在游戏画面之上.
 */
public class GameBar {
    private static GameBar instance;

    /**
     * Bound to the main looper; release clears every callback on it, so posted work does not
     * outlive the bar.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private WindowManager windowManager;
    private FloatButtonView buttonView;
    private FloatMenuView menuView;
    private LoginSuccessView welcomeView;
    private WindowManager.LayoutParams buttonParams;
    private boolean buttonShown = false;
    private boolean menuShown = false;
    private boolean welcomeAdded = false;
    private boolean redSpot = false;
    /**
     * 按钮所在的水平位置占屏幕宽度的比例, 0 靠左, 1 靠右
     */
    private float positionRatio = 0;

    private GameBar(Activity activity) {
        this.activity = activity;
        windowManager = activity.getWindowManager();
        buttonView = new FloatButtonView(this, activity);
        menuView = new FloatMenuView(this, activity);
        welcomeView = new LoginSuccessView(this, activity);
        buttonParams = newParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Starts a quarter of the way down the screen, e.g. 480 px on a 1920 px tall display; x
        // stays 0, the left edge.
        buttonParams.y = activity.getResources().getDisplayMetrics().heightPixels / 4;
    }

    /**
     * 游戏 Activity 换了时重新建立
     */
    public static GameBar getInstance(Activity activity) {
        // The old bar is released first, so its views leave the previous activity's windows before
        // new ones are made.
        if (instance == null || instance.activity != activity) {
            release();
            instance = new GameBar(activity);
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.hide();
            // hide never removes the welcome view, so it is removed only here, once it has been
            // added.
            if (instance.welcomeAdded) {
                instance.windowManager.removeView(instance.welcomeView);
            }
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    private WindowManager.LayoutParams newParams(int flags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, flags, PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes x and y offsets from the top-left corner, which the move methods and
        // showMenu rely on.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    public void show() {
        // Adding a view that is already attached is an error in WindowManager, hence the flag
        // check.
        if (!buttonShown) {
            windowManager.addView(buttonView, buttonParams);
            buttonShown = true;
        }
        refresh();
    }

    public void hide() {
        if (menuShown) {
            windowManager.removeView(menuView);
            menuShown = false;
        }
        if (buttonShown) {
            windowManager.removeView(buttonView);
            buttonShown = false;
        }
    }

    /**
     * 按会话中的用户和配置重建菜单项, 红点随之更新
     */
    public void refresh() {
        menuView.buildItems();
        buttonView.refreshIcon();
        if (!menuShown) {
            buttonView.scheduleAutoHide();
        }
    }

    public void showWelcome() {
        if (!welcomeAdded) {
            WindowManager.LayoutParams params = newParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(welcomeView, params);
            welcomeAdded = true;
        }
        welcomeView.show();
    }

    public float getPositionRatio() {
        return positionRatio;
    }

    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    public void moveTo(float rawX, float rawY) {
        // Centres the button on the touch point: rawX 300 with a 100 px wide button gives x 250.
        buttonParams.x = (int) (rawX - buttonView.getWidth() / 2.0F);
        buttonParams.y = (int) (rawY - buttonView.getHeight() / 2.0F);
        updateButton();
    }

    public void moveToLeft() {
        positionRatio = 0;
        buttonParams.x = 0;
        updateButton();
    }

    public void moveToRight() {
        positionRatio = 1;
        // Flush with the right edge: a 1080 px screen and a 100 px button give x 980.
        buttonParams.x = getScreenWidth() - buttonView.getWidth();
        updateButton();
    }

    private void updateButton() {
        // While hidden, moves only change buttonParams; show later adds the button at that place.
        if (buttonShown) {
            windowManager.updateViewLayout(buttonView, buttonParams);
        }
    }

    /**
     * 菜单打开在按钮旁边: 按钮在左半边时开在右侧, 否则开在左侧
     */
    public void showMenu(float positionX) {
        // Already open: nothing is rebuilt or added again.
        if (menuShown) {
            return;
        }
        menuView.buildItems();
        // 直播要用到角色信息, 绑定区服后才显示
        if (PocketSdk.getInstance().getSessionState().getRoleInfo() != null) {
            menuView.showLiveItem();
        } else {
            menuView.hideLiveItem();
        }
        WindowManager.LayoutParams params = newParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // On a 1080 px wide screen, a touch at 700 is past 540, so the menu's measured width is
        // taken off the button's x; a touch at 300 starts the menu at the button's x plus its
        // width.
        if (positionX > getScreenWidth() / 2.0F) {
            menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            params.x = buttonParams.x - menuView.getMeasuredWidth();
        } else {
            params.x = buttonParams.x + buttonView.getWidth();
        }
        params.y = buttonParams.y;
        windowManager.addView(menuView, params);
        menuShown = true;
    }

    public void hideMenu(float positionX) {
        if (menuShown) {
            windowManager.removeView(menuView);
            menuShown = false;
        }
    }

    public boolean hasRedSpot() {
        return redSpot;
    }

    public void setRedSpot(boolean redSpot) {
        this.redSpot = redSpot;
    }
}
