/*
 * Robolectric tests of SDK initialisation: an accepted InitSDK answers 0 to Unity and keeps the
 * server's config in the session state, and a refusal set up with SdkServer.failNext shows a toast
 * and sends no success. PocketSdk.init called directly on the activity, instead of through
 * SDKManager.InitSDK, still initialises.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.interfaces.InitCallBack;
import com.meltevia.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initSdkWithAKnownAppAnswersZeroAndFillsTheSession() throws Exception {
        Game.start();
        Game.init();
        assertTrue(Game.sent("SDKHandler.OnSDKInitResult:0"));
        assertEquals("http://127.0.0.1:18611/service",
                PocketSdk.getInstance().getSessionState().getInitConfig().getCustomerServiceUrl());
    }

    @Test
    public void initSdkRefusedByTheServerShowsTheErrorAndStaysUninitialised() throws Exception {
        Game.start();
        // Only the next sdk/init request fails, with code 1001.
        SdkServer.failNext("sdk/init", 1001);
        SDKManager.Instance().InitSDK("1001", "a1001-key", "0");
        // Waits on the toast, since a refused init sends nothing to Unity.
        Game.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("初始化失败 Unknown game or wrong app key", ShadowToast.getTextOfLatestToast());
        assertFalse(SDKManager.Instance().IsInit());
        assertFalse(Game.sent("SDKHandler.OnSDKInitResult:0"));
    }

    @Test
    public void initWithoutAskingThePermissionsFirstInitialises() throws Exception {
        Game.start();
        // An array, so the anonymous callback can set a value the test's lambda reads.
        boolean[] done = {false};
        PocketSdk.getInstance().init(Game.activity, new InitCallBack() {
            public void initSuccess() {
                done[0] = true;
            }

            public void initFail(String msg) {
            }

            public void doSwitch() {
            }
        });
        Game.idleUntil(() -> done[0]);
        assertTrue(PocketSdk.getInstance().isInitialized());
    }
}
