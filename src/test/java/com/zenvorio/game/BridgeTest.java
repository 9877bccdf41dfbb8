/*
 * Robolectric tests for the SDKManager calls a game script makes besides login and pay: sharing a
 * file, sharing a link to Facebook, opening follow and rating pages, saving and reading a device
 * id file, and how the activity lifecycle affects the SDK. Each test first calls Game.start for
 * fresh SDK state and a new MainActivity. It then checks the Intent the SDK started, read through
 * Game.nextStarted, or the strings sent to Unity in UnityPlayer.messages.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.ui.floatview.FloatButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void shareOfAFileUnderTheAppsFilesStartsAChooserWithAContentUri() throws Exception {
        MainActivity activity = Game.start();
        File shot = new File(activity.getFilesDir(), "shot.png");
        new FileWriter(shot).append("png").close();
        SDKManager.Instance().Share(shot.getPath());
        Intent chooser = Game.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share Intent in EXTRA_INTENT, and that Intent's EXTRA_STREAM
        // holds the Uri the receiving app would read.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content: Uri with a files/ path and its name, not as its file
        // path.
        assertEquals("content://com.lunamobile.sea.fileProvider/files/shot.png", uri.toString());
    }

    @Test
    public void share2FacebookAnswersZeroForALinkAndOneForAnEmptyOne() throws Exception {
        Game.start();
        Game.init();
        SDKManager.Instance().Share2Facebook("Come", "Play", "https://example.com/game", "");
        SDKManager.Instance().Share2Facebook("Come", "Play", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The whole list is compared in order: 0 from Game.init, then 0 for the share with a link
        // and 1 for the one with an empty link, so any extra message fails the test.
        assertEquals("[SDKHandler.OnSDKInitResult:0, SDKHandler.OnShare2SocialPlatformResult:0, "
                + "SDKHandler.OnShare2SocialPlatformResult:1]", com.unity3d.player.UnityPlayer.messages.toString());
    }

    @Test
    public void followAndAppraiseOpenTheirPages() throws Exception {
        Game.start();
        SDKManager.Instance().Follow2SocialPlatform("https://example.com/fans");
        // This is checked before any idling, so the 0 answer has to be sent during the
        // Follow2SocialPlatform call itself.
        assertTrue(Game.sent("SDKHandler.OnFollow2SocialPlatformResult:0"));
        assertEquals("https://example.com/fans", Game.nextStarted().getDataString());

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, https);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an Intent
        // no known activity resolves, so only an https VIEW Intent, matched by the browser added
        // above, can open the store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SDKManager.Instance().AppraiseGame();
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvorio.game", Game.nextStarted().getDataString());
    }

    @Test
    public void saveIMeiIdIsReadBackAndAMissingFileGivesEmpty() throws Exception {
        Game.start();
        SDKManager.Instance().SaveIMeiID("device.txt", "dev-42");
        assertEquals("dev-42", SDKManager.Instance().GetIMeiID("device.txt"));
        // A file that was never saved gives an empty string, not null.
        assertEquals("", SDKManager.Instance().GetIMeiID("none.txt"));
    }

    @Test
    public void pauseAndResumeHideAndShowTheGameBarAndDestroyReleasesTheSdk() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        ShadowWindowManagerImpl windows = Shadow.extract(Game.activity.getWindowManager());
        Game.controller.pause();
        // ShadowWindowManagerImpl lists the views added to the activity's window manager, and the
        // floating bar's view must leave it on pause and return on resume.
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof FloatButtonView));
        Game.controller.resume();
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof FloatButtonView));
        // Runs the rest of the lifecycle in order, and destroy must shut the SDK down.
        Game.controller.pause().stop().destroy();
        assertFalse(PocketSdk.getInstance().isInitialized());
    }
}
