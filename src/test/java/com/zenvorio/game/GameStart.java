package com.zenvorio.game;

import android.app.Activity;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import com.android.vending.GooglePlayStandIn;
import com.android.vending.StandInPurchaseActivity;
import com.bluepay.pay.BluePay;
import com.meltevia.server.SdkServer;
import com.skplanet.dodo.IapPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the game's activity under Robolectric with the stand-in SDK server, Unity's calls as a
 * game's script makes them and the player's taps. Every UnitySendMessage is printed.
 * Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /** The purchase events the SDK has tracked. */
    private static long purchases() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> intent.getIntExtra("type", 0) == 1003).count();
    }

    /** Unity's StartPay, then the player's choice of a row in the channel chooser. */
    private static void pay(int row) {
        SDKManager.Instance().StartPay("{\"orderId\":\"G-" + row + "\",\"level\":25,\"charName\":\"Aria\","
                + "\"charId\":\"r-7\",\"serverIndex\":\"s3\",\"rechargeId\":60,\"DiamondNum\":60}");
        Activity chooser = Game.next("com.meltevia.sdk.ui.vertial.PayVerticalActivity");
        ((ListView) Game.view(chooser, "list_pay")).performItemClick(null, row, row);
    }

    @Test
    public void play() throws Exception {
        Game.start();
        SDKManager sdk = SDKManager.Instance();
        Game.init();
        Game.quickLogin();
        System.out.println("logged in as " + sdk.GetSID() + " with token " + sdk.GetToken());

        sdk.UploadUserInfo("{\"RoleLv\":25,\"RoleName\":\"Aria\",\"RoleId\":\"r-7\",\"ZoneId\":\"s3\",\"IsNew\":true}");
        Game.idleUntil(() -> !SdkServer.roles.isEmpty());
        System.out.println("server holds the role " + SdkServer.roles);

        pay(3);
        Activity page = Game.next("com.meltevia.sdk.ui.MessageWebActivity");
        System.out.println("the server's payment page: " + page.getIntent().getStringExtra("url"));
        // Google Play, BluePay's wallet and OneStore, each paid on its stand-in
        GooglePlayStandIn.setNextPurchasePaid(true);
        pay(0);
        Activity play = Game.next(StandInPurchaseActivity.class.getName());
        ShadowActivity.IntentSenderRequest buy = shadowOf(Game.activity).getLastIntentSenderRequest();
        Game.activity.onActivityResult(buy.requestCode, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        Game.idleUntil(() -> purchases() == 1);
        BluePay.setNextAnswer(201);
        BluePay.setNextQueryAnswer(200);
        pay(1);
        Game.idleUntil(() -> purchases() == 2);
        IapPlugin.setNextPaymentPaid("one-store-receipt");
        pay(2);
        Game.idleUntil(() -> purchases() == 3);
        SdkServer.orders.forEach((tid, order) -> System.out.println("order " + tid + ": " + order.optString("platMoney")
                + " " + order.optString("platCurrency") + (order.optBoolean("finished") ? ", finished" : "")));

        sdk.Share2Facebook("Zenvorio", "Come and play", "https://example.com/zenvorio", "");
        sdk.BackPressed();
        Game.click(Game.next("com.meltevia.sdk.ui.AlertDialogActivity"), "btn_cancel");
        sdk.Follow2SocialPlatform("https://example.com/zenvorio/fans");
        sdk.Logout();
        System.out.println("after logout GetSID() = " + sdk.GetSID());
    }
}
