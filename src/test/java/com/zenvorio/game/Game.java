/*
 * Shared harness for the Robolectric tests: start() rebuilds the SDK's static state and a resumed
 * MainActivity, and the other helpers play Unity's calls on SDKManager and the player's taps on
 * SDK screens. State passes through the static controller and activity fields set by start(),
 * through UnityPlayer.messages, which sent() reads, and through the Robolectric log, which
 * payResults() reads. Waiting is done by idleUntil, which idles the main looper repeatedly until a
 * condition holds or 15 seconds pass. next() and nextStarted() take started activities off the
 * application's queue in order.
 */
package com.zenvorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.GooglePlayStandIn;
import com.meltevia.pay.PayComponent;
import com.meltevia.pay.begin.BlueChannelPay;
import com.meltevia.pay.begin.OfficialPay;
import com.meltevia.pay.begin.OneStorePay;
import com.meltevia.pay.begin.PluginOfficialPay;
import com.meltevia.pay.begin.PocketServerPay;
import com.meltevia.pay.net.LoadingActivity;
import com.meltevia.pay.plugin.PluginPayHelper;
import com.meltevia.pay.utils.PermissionUtil;
import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.core.DataStore;
import com.meltevia.sdk.manager.PayManager;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.ui.floatview.GameBar;
import com.meltevia.sdk.utils.PermissionManager;
import com.meltevia.sdk.utils.ResourceUtil;
import com.meltevia.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Test harness: starts the game as a fresh process would (the stand-in server, the game's activity
 * with its permissions granted) and plays the player's and Unity's part.
 */
public final class Game {
    /**
     * Set by each start(); tests drive the lifecycle through it, for example pause(), resume(),
     * stop() and destroy().
     */
    public static ActivityController<MainActivity> controller;
    /**
     * The MainActivity built by the latest start(); the SDK calls and IntentSender checks use it.
     */
    public static MainActivity activity;

    /**
     * The steps run in order: the server is started and the data store closed, singletons are
     * cleared, permissions and device state are set, and the Play binding is registered. Only then
     * is the activity built, so its setup runs against the prepared environment.
     */
    public static MainActivity start() throws Exception {
        SdkServer.start();
        DataStore.close();
        // Each static field whose type is its own declaring class is set to null, so no such
        // object carries over from an earlier test in the same JVM. Static fields of other types
        // keep their values.
        for (Class<?> c : new Class<?>[]{SDKManager.class, PocketSdk.class, SessionManager.class, PayManager.class,
                PermissionManager.class, GameBar.class, PayComponent.class, OfficialPay.class, OneStorePay.class,
                BlueChannelPay.class, PocketServerPay.class, PluginOfficialPay.class, PluginPayHelper.class,
                LoadingActivity.class, PermissionUtil.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == c) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared so sent() and BridgeTest's exact list comparison see only this test's messages.
        UnityPlayer.messages.clear();
        // the device's Google Play, which the SDK binds for its billing
        Intent play = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A bind to Play's billing intent then returns GooglePlayStandIn's binder in-process,
        // under Play's package name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(play,
                new ComponentName("com.android.vending", GooglePlayStandIn.class.getName()),
                Robolectric.setupService(GooglePlayStandIn.class).onBind(play));
        // setup() runs create, start and resume, so the activity is already resumed and a test can
        // call pause() first.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** InitSDK as the game's script calls it, until the SDK answers. */
    public static void init() {
        SDKManager.Instance().InitSDK("1001", "a1001-key", "0");
        idleUntil(() -> SDKManager.Instance().IsInit());
    }

    /** Login() with no saved user, then the player's quick start on the login screen. */
    public static void quickLogin() {
        SDKManager.Instance().Login();
        Activity login = next("com.meltevia.sdk.ui.LoginOneActivity");
        click(login, "btn_quick");
        idleUntil(() -> SDKManager.Instance().IsLogin());
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline uses the wall clock. idle() runs only tasks already posted, so the 10 ms
        // sleep gives other threads time to post their answers before the next round. A condition
        // that is already true returns after one idle.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the SDK to start an activity, which must be of the named class, and creates it. */
    public static Activity next(String className) {
        // peek waits without taking the Intent, and getNextStartedActivity then removes it, so the
        // next call sees the following start.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(className, intent.getComponent().getClassName());
        try {
            // Robolectric does not launch started activities itself, so the named class is built
            // with the same Intent and set up, and its onCreate sees the SDK's extras.
            return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unity's StartPay, then the player's choice of a row in the channel chooser. */
    public static void pay(int row) {
        // The row goes into the order id, so pay(3) sends orderId "G-3" and each row's order is
        // distinct.
        SDKManager.Instance().StartPay("{\"orderId\":\"G-" + row + "\",\"level\":25,\"charName\":\"Aria\","
                + "\"charId\":\"r-7\",\"serverIndex\":\"s3\",\"rechargeId\":60,\"DiamondNum\":60}");
        Activity chooser = next("com.meltevia.sdk.ui.vertial.PayVerticalActivity");
        ((ListView) view(chooser, "list_pay")).performItemClick(null, row, row);
    }

    /** The pay component's answers the SDK has logged. */
    public static List<String> payResults() {
        // Keeps log order, which lets a caller wait for the n-th answer by counting the list.
        return ShadowLog.getLogsForTag("MelteviaSDK").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("pay result: ")).collect(Collectors.toList());
    }

    /** Idles the main looper; the activity the SDK started next, or null. */
    public static Intent nextStarted() {
        // Idling first lets a startActivity posted to the looper be recorded before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static View view(Activity screen, String id) {
        // findViewById gives null when the screen's layout has no view with that resource name's
        // id.
        return screen.findViewById(ResourceUtil.getId(screen, id));
    }

    public static void click(Activity screen, String id) {
        // Idles after the click so work it posted runs before the caller checks the result.
        view(screen, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    public static boolean sent(String message) {
        // Exact match against any message sent since the last start().
        return UnityPlayer.messages.contains(message);
    }
}
