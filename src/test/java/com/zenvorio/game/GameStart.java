package com.zenvorio.game;

import android.app.Activity;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.android.vending.StandInPurchaseActivity;
import com.meltevia.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the game's activity under Robolectric with the stand-in SDK server, Unity's calls as a
 * game's script makes them and the player's taps. Every UnitySendMessage is printed.
 * Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /** Waits for the answer to the n-th pay and prints it with what Unity reads. */
    private static void answered(int n) {
        Game.idleUntil(() -> Game.payResults().size() == n);
        System.out.println(Game.payResults().get(n - 1) + ", GetPayResult() = " + SDKManager.Instance().GetPayResult());
    }

    @Test
    public void play() throws Exception {
        Game.start();
        SDKManager sdk = SDKManager.Instance();
        Game.init();
        Game.quickLogin();
        System.out.println("logged in as " + sdk.GetSID() + " (" + sdk.GetUserName() + ") with token " + sdk.GetToken());

        sdk.UploadUserInfo("{\"RoleLv\":25,\"RoleName\":\"Aria\",\"RoleId\":\"r-7\",\"ZoneId\":\"s3\",\"IsNew\":true}");
        Game.idleUntil(() -> !SdkServer.roles.isEmpty());
        System.out.println("server holds the role " + SdkServer.roles);

        Game.pay(3);
        Activity page = Game.next("com.meltevia.sdk.ui.MessageWebActivity");
        answered(1);
        System.out.println("the server's payment page \"" + ((TextView) Game.view(page, "txt_web_title")).getText() + "\": " + page.getIntent().getStringExtra("url"));
        // Google Play, BluePay's wallet and OneStore, each unpaid on its stand-in
        Game.pay(0);
        Activity play = Game.next(StandInPurchaseActivity.class.getName());
        ShadowActivity.IntentSenderRequest buy = shadowOf(Game.activity).getLastIntentSenderRequest();
        Game.activity.onActivityResult(buy.requestCode, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        answered(2);
        Game.pay(1);
        answered(3);
        Game.pay(2);
        answered(4);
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
