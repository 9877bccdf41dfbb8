package com.meltevia.pay.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bluepay.pay.BluePay;
import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.manager.PayManager;
import com.meltevia.sdk.netbeans.PayChannelBean;
import com.meltevia.server.SdkServer;
import com.skplanet.dodo.IapPlugin;
import com.zenvorio.game.Game;
import com.zenvorio.game.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BluePay (channel 21) and OneStore (channel 24) paid from the game's StartPay and channel chooser. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
    private final List<Integer> codes = new ArrayList<>();
    private final PayManager.PayResultListener listener = new PayManager.PayResultListener() {
        @Override
        public void onSuccess() {
            codes.add(200);
        }

        @Override
        public void onFail(int code, String message) {
            codes.add(code);
        }
    };

    /** Started, initialised and logged in game; StartPay opens the chooser, where the channel is paid. */
    private void pay(String channel) throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        SDKManager.Instance().StartPay("{\"orderId\":\"G1\",\"level\":3,\"charName\":\"Hero\",\"charId\":\"r1\","
                + "\"serverIndex\":\"s1\",\"rechargeId\":60,\"DiamondNum\":60}");
        Game.next("com.meltevia.sdk.ui.vertial.PayVerticalActivity");
        for (PayChannelBean bean : PocketSdk.getInstance().getSessionState().getPayChannels()) {
            if (bean.getChannel().equals(channel)) {
                PayManager.getInstance().pay(Game.activity, bean, listener);
            }
        }
    }

    /** The server's order of the logged-in user: its transaction id. */
    private static String order() throws Exception {
        String userId = String.valueOf(PocketSdk.getInstance().getSessionState().getUserInfo().getUserId());
        for (String tid : SdkServer.orders.keySet()) {
            if (userId.equals(SdkServer.orders.get(tid).optString("userId"))) {
                return tid;
            }
        }
        throw new AssertionError("no order of user " + userId);
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bluePay_walletPaidAfterQuery_andSmsWithPermissionDenied() throws Exception {
        BluePay.setNextAnswer(201);
        BluePay.setNextQueryAnswer(200);
        pay("21");
        Game.idleUntil(() -> !codes.isEmpty());
        assertEquals("[200]", codes.toString());
        String tid = order();
        assertTrue(logged("code=200, msg=null, channel=21, currency=THB, transactionId=" + tid + ", money=35"));

        // SMS (BluePay code 26): SEND_SMS is asked first; the player denies it
        JSONObject blue = SdkServer.app("1001").getJSONArray("channels").getJSONObject(1);
        blue.put("code", "26");
        try {
            codes.clear();
            pay("21");
            Game.idleUntil(() -> shadowOf(Game.activity).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest asked = shadowOf(Game.activity).getLastRequestedPermission();
            assertEquals("[" + Manifest.permission.SEND_SMS + "]", Arrays.toString(asked.requestedPermissions));
            Game.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            Game.idleUntil(() -> "Permission is denied! Please grant permission ".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(codes.isEmpty());
        } finally {
            blue.put("code", "27");
        }
    }

    @Test
    public void oneStore_paidIsFinished_andTimedOutFinishIsDoneAtNextInit() throws Exception {
        IapPlugin.setNextPaymentPaid("receipt");
        pay("24");
        Game.idleUntil(() -> !codes.isEmpty());
        assertEquals("[200]", codes.toString());
        String tid = order();
        JSONObject order = SdkServer.orders.get(tid);
        assertTrue(order.getBoolean("finished"));
        assertEquals("receipt", order.getString("receipt"));
        assertTrue(logged("code=200, msg=null, channel=24, currency=KRW, transactionId=" + tid + ", money=1200"));

        // the finish times out: 111111, and the order is kept for the next init
        codes.clear();
        IapPlugin.setNextPaymentPaid("receipt-2");
        SdkServer.stallNext("official/order/finish/v4.0");
        pay("24");
        Game.idleUntil(() -> !codes.isEmpty());
        assertEquals("[111111]", codes.toString());
        String late = order();
        SharedPreferences saved = Game.activity.getSharedPreferences("oneStorePay", 0);
        assertTrue(saved.getString("1001|0one_store_json", "").contains(late));
        // the stalled request was carried out before its answer was held back: undo that, so the
        // finish at the next init is the one that counts
        SdkServer.orders.get(late).put("finished", false);

        Game.start();
        Game.init();
        Game.idleUntil(() -> SdkServer.orders.get(late).optBoolean("finished"));
        assertEquals("receipt-2", SdkServer.orders.get(late).getString("receipt"));
        assertEquals("", saved.getString("1001|0one_store_json", ""));
    }
}
