/*
 * Drives BluePay and OneStore purchases end to end through the game's Game helper, the SDK's
 * server (SdkServer) and the scripted channel libraries (BluePay, IapPlugin), then checks the pay
 * result string the SDK logs. paid() and order() are the shared helpers: one waits for the next
 * logged result, the other finds the server order that result should name. Each test edits the
 * shared server config or scripts the next channel answer before paying, and restores any edited
 * config in a finally block.
 */
package com.meltevia.pay.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bluepay.pay.BluePay;
import com.meltevia.sdk.PocketSdk;
import com.meltevia.server.SdkServer;
import com.skplanet.dodo.IapPlugin;
import com.zenvorio.game.Game;
import com.zenvorio.game.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** BluePay (channel 21, row 1) and OneStore (channel 24, row 2) paid from the game's StartPay and chooser. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

    /** pay(row), until the SDK gets the pay component's result: that result, as the SDK logs it. */
    private static String paid(int row) {
        // Results are appended, so the size before the call marks where the new result will land.
        // Waiting for the size to grow and then reading index before returns the first result
        // logged after this pay, not an older one.
        int before = Game.payResults().size();
        Game.pay(row);
        Game.idleUntil(() -> Game.payResults().size() > before);
        return Game.payResults().get(before);
    }

    /** The newest server order of the logged-in user: its transaction id. */
    private static String order() {
        String userId = String.valueOf(PocketSdk.getInstance().getSessionState().getUserInfo().getUserId());
        String tid = null;
        // Keeps the order whose key has the largest number after its first character, so the
        // newest one wins. For example, with keys "T9" and "T12", 12 > 9 selects "T12", where
        // comparing the strings would pick "T9".
        for (String each : SdkServer.orders.keySet()) {
            if (userId.equals(SdkServer.orders.get(each).optString("userId"))
                    && (tid == null || Integer.parseInt(each.substring(1)) > Integer.parseInt(tid.substring(1)))) {
                tid = each;
            }
        }
        return tid;
    }

    @Test
    public void bluePay_walletPaidAfterQuery_andSmsWithPermissionDenied() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        // BluePay answers 201 to the payment and 200 to the follow-up query, so the order is only
        // reported paid (code 200) after the query.
        BluePay.setNextAnswer(201);
        BluePay.setNextQueryAnswer(200);
        String result = paid(1);
        assertTrue(result, result.endsWith("{code=200, msg=null, channel=21, currency=THB, transactionId="
                + order() + ", money=35, paymentUrl=null}"));

        // SMS (BluePay code 26): SEND_SMS is asked first, and the player denies it
        JSONObject blue = SdkServer.app("1001").getJSONArray("channels").getJSONObject(1);
        // Code 26 selects SMS for the second channel. The finally block puts back "27" even if the
        // wait fails, so later tests read the original config.
        blue.put("code", "26");
        try {
            Game.pay(1);
            Game.idleUntil(() -> shadowOf(Game.activity).getLastRequestedPermission() != null);
        } finally {
            blue.put("code", "27");
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(Game.activity).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.SEND_SMS + "]", Arrays.toString(asked.requestedPermissions));
        // Denying the permission must log no new result, so the count is taken before the answer
        // is delivered.
        int before = Game.payResults().size();
        Game.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Game.idleUntil(() -> "Permission is denied! Please grant permission ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Game.payResults().size());
    }

    @Test
    public void oneStore_paidIsFinished_andTimedOutFinishIsDoneAtNextInit() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        IapPlugin.setNextPaymentPaid("receipt");
        String result = paid(2);
        String tid = order();
        assertTrue(result, result.endsWith("{code=200, msg=null, channel=24, currency=KRW, "
                + "transactionId=" + tid + ", money=1200, paymentUrl=null}"));
        assertTrue(SdkServer.orders.get(tid).getBoolean("finished"));
        assertEquals("receipt", SdkServer.orders.get(tid).getString("receipt"));

        // the finish times out: 111111, and the order is kept for the next init
        IapPlugin.setNextPaymentPaid("receipt-2");
        // The next finish call stalls, so the pay result reports 111111 and the order is saved
        // under the "oneStorePay" preferences instead of being finished.
        SdkServer.stallNext("official/order/finish/v4.0");
        result = paid(2);
        assertTrue(result, result.startsWith("pay result: PayResult{code=111111,"));
        String late = order();
        SharedPreferences saved = Game.activity.getSharedPreferences("oneStorePay", 0);
        assertTrue(saved.getString("1001|0one_store_json", "").contains("\"transactionId\":\"" + late + "\""));
        IapPlugin.setNextPaymentPaid("receipt-3");
        // A finish that fails with 111111 behaves like the stalled one, so this third order is
        // saved as well.
        SdkServer.failNext("official/order/finish/v4.0", 111111);
        paid(2);
        String later = order();

        // the next init finishes both saved orders, each reported with its own transaction
        Game.start();
        Game.init();
        // the finishes' answers are all in before the game's thread takes them
        for (int i = 0; i < 1000 && !SdkServer.orders.get(late).optBoolean("finished"); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        // Five results in total: three from paid(2) calls and two replayed for the saved orders at
        // init.
        Game.idleUntil(() -> SdkServer.orders.get(later).optBoolean("finished") && Game.payResults().size() == 5);
        assertEquals("receipt-2", SdkServer.orders.get(late).getString("receipt"));
        assertEquals("receipt-3", SdkServer.orders.get(later).getString("receipt"));
        assertEquals("", saved.getString("1001|0one_store_json", ""));
        // Indexes 3 and 4 are the two replayed results; the order between them is not checked,
        // only that each transaction appears once.
        String replayed = Game.payResults().subList(3, 5).toString();
        assertTrue(replayed, replayed.contains("code=200, msg=null, channel=24, currency=KRW, transactionId=" + late + ",")
                && replayed.contains("code=200, msg=null, channel=24, currency=KRW, transactionId=" + later + ","));
    }

    @Test
    public void oneStore_unpurchasableProductAndRefusedPaymentFail() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        IapPlugin.setNextNotPurchasable();
        assertTrue(paid(2).startsWith("pay result: PayResult{code=2002, msg=This Product Cannot Buy Now!, channel=24"));
        IapPlugin.setNextPaymentCode("9999");
        assertTrue(paid(2).startsWith("pay result: PayResult{code=2002, msg=null, channel=24"));
    }
}
