package com.zenvorio.game;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the game's activity under Robolectric with the stand-in SDK server, Unity's calls as a
 * game's script makes them and the player's taps. Every UnitySendMessage is printed.
 * Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        Game.start();
        SDKManager sdk = SDKManager.Instance();
        Game.init();
        Game.quickLogin();
        System.out.println("logged in as " + sdk.GetSID() + " with token " + sdk.GetToken());

        sdk.UploadUserInfo("{\"RoleLv\":25,\"RoleName\":\"Aria\",\"RoleId\":\"r-7\",\"ZoneId\":\"s3\",\"IsNew\":true}");
        Game.idleUntil(() -> !com.meltevia.server.SdkServer.roles.isEmpty());
        System.out.println("server holds the role " + com.meltevia.server.SdkServer.roles);

        sdk.StartPay("{\"orderId\":\"G-1\",\"level\":25,\"charName\":\"Aria\",\"charId\":\"r-7\","
                + "\"serverIndex\":\"s3\",\"rechargeId\":60,\"DiamondNum\":60}");
        Activity chooser = Game.next("com.meltevia.sdk.ui.vertial.PayVerticalActivity");
        ((ListView) Game.view(chooser, "list_pay")).performItemClick(null, 3, 3);
        Activity page = Game.next("com.meltevia.sdk.ui.MessageWebActivity");
        System.out.println("the server's payment page: " + page.getIntent().getStringExtra("url"));

        sdk.Share2Facebook("Zenvorio", "Come and play", "https://example.com/zenvorio", "");
        sdk.BackPressed();
        Game.click(Game.next("com.meltevia.sdk.ui.AlertDialogActivity"), "btn_cancel");
        sdk.Follow2SocialPlatform("https://example.com/zenvorio/fans");
        sdk.Logout();
        System.out.println("after logout GetSID() = " + sdk.GetSID());
    }
}
