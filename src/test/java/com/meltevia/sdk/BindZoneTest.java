/*
 * Tests how UploadUserInfo binds the game role to the logged-in user and fires analytics events,
 * plus one channel-specific Firebase path and one broadcast upload. events() rebuilds the list of
 * SDK broadcasts from the application's broadcast history, so each check sees every event so far.
 * Role payloads are JSON strings derived from ROLE by text replacement.
 */
package com.meltevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.meltevia.sdk.analytics.AnalyticsTracker;
import com.meltevia.sdk.core.DataStore;
import com.meltevia.server.SdkServer;
import com.zenvorio.game.Game;
import com.zenvorio.game.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindZoneTest {
    /**
     * IsNew true should make the server record createRole "1"; it is the only "true" in the
     * string, which the replace in the first test depends on.
     */
    private static final String ROLE = "{\"RoleLv\":25,\"RoleName\":\"Aria\",\"RoleId\":\"r-7\",\"ZoneId\":\"s3\",\"IsNew\":true}";

    /** The event types and level tags the SDK has broadcast so far. */
    private static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction().equals("_VA_com.pg.event.EVENT_ALL")) {
                // Each entry is the type followed by any level tag, so type 1005 with tag "A"
                // becomes "1005A", and an untagged type 1004 becomes "1004".
                events.add(intent.getIntExtra("type", 0) + (intent.hasExtra("levelTag") ? intent.getStringExtra("levelTag") : ""));
            }
        }
        return events;
    }

    @Test
    public void uploadUserInfoBindsTheRoleAndRecordsEachLevelPointOnce() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        String userId = SDKManager.Instance().GetSID();

        SDKManager.Instance().UploadUserInfo(ROLE);
        Game.idleUntil(() -> SdkServer.roles.containsKey(userId));
        JSONObject role = SdkServer.roles.get(userId);
        assertEquals("s3", role.getString("zoneId"));
        // The role's level is stored as the string "25", not a number.
        assertEquals("25", role.getString("level"));
        assertEquals("1", role.getString("createRole"));
        assertEquals("s3", PocketSdk.getInstance().getSessionState().getRoleInfo().getGameZoneId());
        assertTrue(events().contains("1004"));
        // Exactly two events follow 1004, the two level points checked next.
        assertEquals(2, events().size() - events().indexOf("1004") - 1);
        assertTrue(events().contains("1005A") && events().contains("1005B"));
        assertEquals(2, DataStore.getAllLevelPoints().size());

        int before = events().size();
        // The same role with IsNew false must add no events or level points, so each level point
        // is recorded once.
        SDKManager.Instance().UploadUserInfo(ROLE.replace("true", "false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, events().size());
        assertEquals(2, DataStore.getAllLevelPoints().size());
    }

    @Test
    public void aPayloadWithoutZoneOrBeforeLoginBindsNothing() throws Exception {
        Game.start();
        Game.init();
        // Before login the upload binds no role.
        SDKManager.Instance().UploadUserInfo(ROLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, PocketSdk.getInstance().getSessionState().getRoleInfo());

        Game.quickLogin();
        // Removing the ZoneId key, with its trailing comma so the JSON stays valid, must also
        // leave the role unbound.
        SDKManager.Instance().UploadUserInfo(ROLE.replace("\"ZoneId\":\"s3\",", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, PocketSdk.getInstance().getSessionState().getRoleInfo());
        assertFalse(events().contains("1004"));
    }

    /** An activity whose settings name ad channel 17 and a Google API key. */
    public static class Channel17Activity extends Activity {
        /**
         * Built once on first use and reused.
         */
        private Resources settings;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (settings == null) {
                settings = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        String name = base.getResourceEntryName(id);
                        // Only the two entries pg_adv_channel and google_api_key are overridden;
                        // every other string comes from the base resources.
                        return name.equals("pg_adv_channel") ? "17" : name.equals("google_api_key") ? "api-key" : base.getString(id);
                    }
                };
            }
            return settings;
        }
    }

    @Test
    public void roleAndLevelEventsOfChannel17ReachFirebase() {
        Activity game = Robolectric.buildActivity(Channel17Activity.class).setup().get();
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.trackInit(game);
        tracker.trackCreateRole(game);
        tracker.trackLevelUp(game, "A");
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Drops the bundle dump after the event name, so only "logEvent <name>" is compared.
            logged.add(item.msg.replaceAll(" Bundle.*", ""));
        }
        assertEquals(Arrays.asList("logEvent Create Role", "logEvent A"), logged);
    }

    @Test
    public void aPocketFunctionBroadcastIsUploadedForTheUser() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        String userId = SDKManager.Instance().GetSID();
        // The broadcast's function extra is expected in the server's uploads for the logged-in
        // user.
        Game.activity.sendBroadcast(new Intent("COM.POCKET.FUNCTION").putExtra("function", "open_shop"));
        Game.idleUntil(() -> SdkServer.uploads.containsKey(userId));
        assertEquals("open_shop", SdkServer.uploads.get(userId).get(0).get("function"));
    }
}
