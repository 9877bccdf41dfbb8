/*
 * Tests the exit flow started by SDKManager.BackPressed: the SDK's confirm dialog activity, and
 * the system AlertDialog shown when the server config turns on exit messages. backPressed() starts
 * and inits the game, presses back, and checks the dialog's text before each button test.
 */
package com.meltevia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.meltevia.sdk.utils.ResourceUtil;
import com.meltevia.server.SdkServer;
import com.zenvorio.game.Game;
import com.zenvorio.game.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Returns the AlertDialogActivity after checking that it shows the txt_exit_tip string.
     */
    private static Activity backPressed() throws Exception {
        Activity game = Game.start();
        Game.init();
        SDKManager.Instance().BackPressed();
        Activity dialog = Game.next("com.meltevia.sdk.ui.AlertDialogActivity");
        assertEquals(ResourceUtil.getString(game, "txt_exit_tip"),
                ((TextView) Game.view(dialog, "txt_message")).getText().toString());
        return dialog;
    }

    @Test
    public void confirmFinishesTheGame() throws Exception {
        Activity dialog = backPressed();
        Game.click(dialog, "btn_confirm");
        assertTrue(dialog.isFinishing());
        assertTrue(Game.activity.isFinishing());
        // Confirming also kills the app process, not just its activities.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cancelKeepsTheGame() throws Exception {
        Activity dialog = backPressed();
        Game.click(dialog, "btn_cancel");
        assertTrue(dialog.isFinishing());
        assertFalse(Game.activity.isFinishing());
    }

    @Test
    public void exitMessagesShowInThePrompt() throws Exception {
        JSONObject messages = SdkServer.app("1001").getJSONObject("config").getJSONObject("messages");
        // isHasLogin "true" makes back show an AlertDialog with the first msgList entry; the
        // finally block puts back "false" for other tests.
        messages.put("isHasLogin", "true");
        try {
            Game.start();
            Game.init();
            SDKManager.Instance().BackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(messages.getJSONArray("msgList").getString(0), shadowOf(prompt).getMessage().toString());
            // The negative button only closes the prompt; a second back press and the positive
            // button finish the game.
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prompt.isShowing());
            assertFalse(Game.activity.isFinishing());
            SDKManager.Instance().BackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Game.activity.isFinishing());
        } finally {
            messages.put("isHasLogin", "false");
        }
    }
}
