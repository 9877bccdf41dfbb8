/*
 * Tests the floating game bar: its button and menu windows, the menu rows taken from server
 * config, the red spot before binding, the screens each row opens, and account switching. window()
 * finds the bar's views among the activity's window views, openMenu() taps the button and collects
 * the visible rows in order, and clickRow() clicks a row and peeks at the activity it started.
 * Tests editing the server config restore it in finally blocks.
 */
package com.meltevia.sdk.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.utils.ResourceUtil;
import com.meltevia.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zenvorio.game.Game;
import com.zenvorio.game.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBarTest {

    /**
     * Returns the first window view of the type, or null when there is none.
     */
    private static <T extends View> T window(Class<T> type) {
        ShadowWindowManagerImpl wm = Shadow.extract(Game.activity.getWindowManager());
        for (View v : wm.getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** Taps the button (down and up at one point) and returns the menu's shown item rows by name. */
    private static List<TextView> openMenu() {
        FloatButtonView button = window(FloatButtonView.class);
        // Down and up at the same point, 50 ms apart, so the button treats it as a tap and not a
        // drag.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PocketSdk.getInstance().getGameBar().isMenuShown());
        List<TextView> rows = new ArrayList<>();
        collect(window(FloatMenuView.class), rows);
        return rows;
    }

    private static void collect(View view, List<TextView> rows) {
        // A row is a shown view with id dk_tv_sus_account; the search is depth first, so rows keep
        // their on-screen order.
        if (view.getId() == ResourceUtil.getId(view.getContext(), "dk_tv_sus_account") && view.isShown()) {
            rows.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static Intent clickRow(List<TextView> rows, int index) {
        // Advances the main looper two seconds first, so work delayed when the menu opened has run
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((View) rows.get(index).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Peeks without removing, so the following Game.next can still take that activity.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static String icon() {
        ImageView show = window(FloatButtonView.class).findViewById(ResourceUtil.getId(Game.activity, "img_show"));
        // Names the drawable by the resource it came from, such as cg_float_show_red.
        return Game.activity.getResources().getResourceEntryName(shadowOf(show.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuShowsTheConfiguredItemsAndEachOpensItsScreen() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        assertEquals(View.VISIBLE, window(LoginSuccessView.class).getVisibility());
        SDKManager.Instance().UploadUserInfo(
                "{\"RoleLv\":3,\"RoleName\":\"Hero\",\"RoleId\":\"r1\",\"ZoneId\":\"z1\",\"IsNew\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        // Before the account is bound, the button shows the red icon.
        assertEquals("cg_float_show_red", icon());

        List<TextView> rows = openMenu();
        List<String> names = new ArrayList<>();
        for (TextView row : rows) {
            names.add(row.getText().toString());
        }
        assertEquals(Arrays.asList("Bind account", "Customer service", "Live", "News"), names);
        for (TextView row : rows) {
            // Each row is 64 dp wide, converted to pixels by the display density, within half a
            // pixel.
            assertEquals(64 * Game.activity.getResources().getDisplayMetrics().density,
                    ((View) row.getParent()).getWidth(), 0.5);
        }
        ImageView newsIcon = ((View) rows.get(3).getParent()).findViewById(ResourceUtil.getId(Game.activity, "dk_iv_sus_account"));
        // The News icon loads asynchronously; the test waits for the bitmap, 48 pixels wide.
        Game.idleUntil(() -> newsIcon.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) newsIcon.getDrawable()).getBitmap().getWidth());

        clickRow(rows, 0);
        Activity center = Game.next("com.meltevia.sdk.ui.AccountManagerFragmentActivity");
        Game.type(center, "edt_bind_email", "guest@example.com");
        Game.type(center, "edt_bind_password", "secret1");
        Game.click(center, "btn_bind");
        // Binding removes the red spot, the icon turns normal and the first row becomes "Member
        // center".
        Game.idleUntil(() -> !PocketSdk.getInstance().getGameBar().hasRedSpot());
        assertEquals("cg_float_show_normal", icon());
        assertEquals("Member center", rows.get(0).getText().toString());

        Intent service = clickRow(rows, 1);
        Game.next("com.meltevia.sdk.ui.CustomerServiceActivity");
        assertEquals("http://127.0.0.1:18611/service", service.getStringExtra("url"));

        Intent news = clickRow(rows, 3);
        Game.next("com.meltevia.sdk.ui.MessageWebActivity");
        assertEquals("http://127.0.0.1:18611/news", news.getStringExtra("url"));

        FloatButtonView button = window(FloatButtonView.class);
        // The Live row shows a dialog and removes the button from its window, so the button is
        // looked up before the click.
        clickRow(rows, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(button.isAttachedToWindow());
    }

    /** InitSDK once more, until the SDK answers again. */
    private static void initAgain() {
        // Counts earlier init answers, so the wait ends on the answer to this call only.
        int inits = Collections.frequency(UnityPlayer.messages, "SDKHandler.OnSDKInitResult:0");
        SDKManager.Instance().InitSDK("1001", "a1001-key", "0");
        Game.idleUntil(() -> Collections.frequency(UnityPlayer.messages, "SDKHandler.OnSDKInitResult:0") > inits);
    }

    @Test
    public void aRepeatedInitShowsTheNewItemsAndLinks() throws Exception {
        Game.start();
        JSONObject config = SdkServer.app("1001").getJSONObject("config");
        JSONObject news = config.getJSONArray("handlerBtns").getJSONObject(0);
        // fbLiveFlag 0 leaves three rows without Live, so index 2 is News here.
        config.put("fbLiveFlag", 0);
        try {
            Game.init();
            Game.quickLogin();
            assertEquals(3, openMenu().size());
            PocketSdk.getInstance().getGameBar().hideMenu(0);
            // The new URL only shows after a second init, which the row's opened intent checks.
            news.put("btnUrl", "http://127.0.0.1:18611/news-2");
            initAgain();
            Intent opened = clickRow(openMenu(), 2);
            assertEquals("http://127.0.0.1:18611/news-2", opened.getStringExtra("url"));
            PocketSdk.getInstance().getGameBar().hideMenu(0);

            // Setting the flag back and initing again brings back all four rows.
            config.put("fbLiveFlag", 1);
            initAgain();
            SDKManager.Instance().UploadUserInfo(
                    "{\"RoleLv\":3,\"RoleName\":\"Hero\",\"RoleId\":\"r1\",\"ZoneId\":\"z1\",\"IsNew\":false}");
            shadowOf(Looper.getMainLooper()).idle();
            List<String> names = new ArrayList<>();
            for (TextView row : openMenu()) {
                names.add(row.getText().toString());
            }
            assertEquals(Arrays.asList("Bind account", "Customer service", "Live", "News"), names);
        } finally {
            // Restores the flag and URL even if an assertion failed, since the server config is
            // shared.
            config.put("fbLiveFlag", 1);
            news.put("btnUrl", "http://127.0.0.1:18611/news");
        }
    }

    @Test
    public void switchAccountLogsOutAndTheNextLoginShowsTheLoginScreen() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        clickRow(openMenu(), 0);
        Activity center = Game.next("com.meltevia.sdk.ui.AccountManagerFragmentActivity");
        Game.click(center, "btn_switch_account");
        assertTrue(Game.sent("SDKHandler.OnSDKLogout:0"));
        assertTrue(center.isFinishing());
        // The button is absent or detached after the switch.
        assertFalse(window(FloatButtonView.class) != null && window(FloatButtonView.class).isAttachedToWindow());
        SDKManager.Instance().Login();
        Activity login = Game.next("com.meltevia.sdk.ui.LoginOneActivity");
        Game.type(login, "edt_account", "u" + System.nanoTime());
        Game.type(login, "edt_password", "secret");
        Game.click(login, "btn_register");
        Game.idleUntil(() -> SDKManager.Instance().IsLogin());
        clickRow(openMenu(), 0);
        center = Game.next("com.meltevia.sdk.ui.AccountManagerFragmentActivity");
        // The new account's center shows the bind layout.
        assertEquals(View.VISIBLE, Game.view(center, "layout_bind").getVisibility());
    }
}
