/*
 * Tests SDKManager.StartPay: which channel it picks, which screen it opens, and when it refuses.
 * PAY is the game's JSON order; tests derive bad variants by text replacement. Game.next and
 * Game.nextStarted read the activities the SDK starts, and one test narrows the server's channel
 * list in a try/finally so the shared config is restored.
 */
package com.meltevia.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.meltevia.sdk.SDKMelteVia;
import com.meltevia.sdk.interfaces.PayCallBack;
import com.meltevia.sdk.localbeans.PayBean;
import com.meltevia.server.SdkServer;
import com.zenvorio.game.Game;
import com.zenvorio.game.SDKManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * rechargeId 60 names the product; the direct-channel test swaps it for 300.
     */
    private static final String PAY = "{\"orderId\":\"G-1\",\"level\":12,\"charName\":\"Aria\",\"charId\":\"r-7\","
            + "\"serverIndex\":\"s3\",\"rechargeId\":60,\"DiamondNum\":60}";

    @Test
    public void startPayWithSeveralChannelsChoosesTheServerOrderChannelAndOpensItsPage() throws Exception {
        Game.start();
        Game.init();
        Game.quickLogin();
        // Called before StartPay so later reads of started activities concern only what StartPay
        // opens.
        Game.nextStarted();
        SDKManager.Instance().StartPay(PAY);
        Activity chooser = Game.next("com.meltevia.sdk.ui.vertial.PayVerticalActivity");
        ListView list = (ListView) Game.view(chooser, "list_pay");
        // Four channels are listed; the click at position 3 picks the fourth.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        Activity page = Game.next("com.meltevia.sdk.ui.MessageWebActivity");
        // The transaction id is the end of the page URL after "tid=".
        String tid = page.getIntent().getStringExtra("url").replaceAll(".*tid=", "");
        assertEquals("0.99", SdkServer.orders.get(tid).getString("platMoney"));
        assertEquals("Web pay", ((TextView) Game.view(page, "txt_web_title")).getText().toString());
        // While the web page is open, GetPayResult still reports 0.
        assertEquals(0, SDKManager.Instance().GetPayResult());
    }

    @Test
    public void aSingleDirectChannelPaysWithoutAScreenAndFailsForAProductItLacks() throws Exception {
        Game.start();
        JSONObject app = SdkServer.app("1001");
        JSONArray channels = app.getJSONArray("channels");
        // Keeps only the fourth channel, so StartPay opens its page with no chooser.
        app.put("channels", new JSONArray().put(channels.getJSONObject(3)));
        try {
            Game.init();
            Game.quickLogin();
            Game.nextStarted();
            SDKManager.Instance().StartPay(PAY);
            Game.next("com.meltevia.sdk.ui.MessageWebActivity");
            int orders = SdkServer.orders.size();
            // Product 300 is missing from that channel, so the pay ends with result 1, opens
            // nothing, and creates no new server order.
            SDKManager.Instance().StartPay(PAY.replace("\"rechargeId\":60", "\"rechargeId\":300"));
            Game.idleUntil(() -> SDKManager.Instance().GetPayResult() == 1);
            assertNull(Game.nextStarted());
            assertEquals(orders, SdkServer.orders.size());
        } finally {
            app.put("channels", channels);
        }
    }

    @Test
    public void startPayRefusals() throws Exception {
        Game.start();
        Game.init();
        // Before login, StartPay opens nothing.
        SDKManager.Instance().StartPay(PAY);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Game.nextStarted());

        Game.quickLogin();
        Game.nextStarted();
        // Without DiamondNum the order is refused.
        SDKManager.Instance().StartPay(PAY.replace(",\"DiamondNum\":60", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Game.nextStarted());

        // Removing the only "r-7" leaves an empty RoleId, answered with a toast.
        SDKManager.Instance().StartPay(PAY.replace("r-7", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RoleId is null", ShadowToast.getTextOfLatestToast());
        String[] failed = {null};
        PayCallBack callBack = new PayCallBack() {
            public void payFinish() {
            }

            public void payFail(String msg) {
                failed[0] = msg;
            }
        };
        // An empty PayBean is refused by toast, but a null bean is reported through payFail.
        SDKMelteVia.startPay(Game.activity, new PayBean(), callBack);
        assertEquals("GameOrderId is null", ShadowToast.getTextOfLatestToast());
        SDKMelteVia.startPay(Game.activity, null, callBack);
        assertEquals("Pay information is missing", failed[0]);

        SDKManager.Instance().StartPay(PAY);
        // A second call while the first is running must not open a second chooser; the sleep
        // leaves time for it to appear if it would.
        SDKManager.Instance().StartPay(PAY);
        Game.next("com.meltevia.sdk.ui.vertial.PayVerticalActivity");
        Thread.sleep(300);
        assertNull(Game.nextStarted());
        assertTrue(SDKManager.Instance().IsLogin());
    }
}
