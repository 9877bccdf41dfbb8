/*
 * Tests login through SDKManager: quick guest login, register and log in on LoginOneActivity,
 * automatic login after restart, and refusals. loginScreen() switches account so Login() opens the
 * screen, and submit() fills it and waits until the SDK reports success to Unity. The user ids are
 * compared between the session state and GetSID.
 */
package com.meltevia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.core.ResultNotifier;
import com.meltevia.sdk.utils.ResourceUtil;
import com.unity3d.player.UnityPlayer;
import com.zenvorio.game.Game;
import com.zenvorio.game.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String LOGIN = "com.meltevia.sdk.ui.LoginOneActivity";
    /**
     * The message the SDK sends to Unity for a successful login.
     */
    private static final String OK = "SDKHandler.OnSDKLoginResult:0";

    private static String sessionUserId() {
        return String.valueOf(PocketSdk.getInstance().getSessionState().getUserInfo().getUserId());
    }

    /** Switch account, then Login() opens the login screen. */
    private static Activity loginScreen() {
        // After a switch, Login() shows the login screen; clearing the messages makes the OK check
        // see only this login.
        ResultNotifier.onSwitchAccount();
        UnityPlayer.messages.clear();
        SDKManager.Instance().Login();
        return Game.next(LOGIN);
    }

    private static String submit(Activity screen, String button, String account) {
        Game.type(screen, "edt_account", account);
        Game.type(screen, "edt_password", "secret");
        Game.click(screen, button);
        Game.idleUntil(() -> SDKManager.Instance().IsLogin());
        // Login must send OK, close the screen, and leave GetSID equal to the session's user id.
        assertTrue(Game.sent(OK));
        assertTrue(screen.isFinishing());
        assertEquals(sessionUserId(), SDKManager.Instance().GetSID());
        return SDKManager.Instance().GetSID();
    }

    @Test
    public void loginThroughSdkManager() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        assertTrue(Game.sent(OK));
        String guest = SDKManager.Instance().GetSID();
        assertEquals(sessionUserId(), guest);

        // nanoTime gives an account name that is new on the server, so register succeeds.
        String name = "u" + System.nanoTime();
        String registered = submit(loginScreen(), "btn_register", name);
        assertNotEquals(guest, registered);
        // Logging in with the registered name returns the same id as registering.
        assertEquals(registered, submit(loginScreen(), "btn_login", name));
        assertEquals(name, SDKManager.Instance().GetUserName());

        SDKManager.Instance().Logout();
        assertNull(SDKManager.Instance().GetSID());
        assertNull(SDKManager.Instance().GetToken());
        assertNull(SDKManager.Instance().GetUserName());
    }

    @Test
    public void autoLoginAfterRestart() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        String sid = SDKManager.Instance().GetSID();

        Game.start();
        Game.init();
        // After restart with a saved session, Login() goes through LoginProgressActivity and
        // returns the same id.
        SDKManager.Instance().Login();
        Game.next("com.meltevia.sdk.ui.LoginProgressActivity");
        Game.idleUntil(() -> SDKManager.Instance().IsLogin());
        assertTrue(Game.sent(OK));
        assertEquals(sid, SDKManager.Instance().GetSID());
    }

    @Test
    public void refusals() throws Exception {
        Activity game = Game.start();
        Game.init();
        SDKManager.Instance().Login();
        Activity screen = Game.next(LOGIN);

        Game.type(screen, "edt_account", "");
        Game.type(screen, "edt_password", "secret");
        Game.click(screen, "btn_login");
        // An empty account is refused with the txt_input_empty toast before any request.
        assertEquals(ResourceUtil.getString(game, "txt_input_empty"), ShadowToast.getTextOfLatestToast());

        Game.type(screen, "edt_account", "nobody" + System.nanoTime());
        Game.click(screen, "btn_login");
        // An unknown account gets the server's refusal; the screen stays open and Unity gets no
        // login result.
        Game.idleUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(UnityPlayer.messages.toString().contains("OnSDKLoginResult"));
        assertFalse(SDKManager.Instance().IsLogin());
    }
}
