package com.meltevia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.meltevia.pay.beans.InitBean;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.interfaces.PayCallBack;
import com.meltevia.pay.net.LoadingActivity;
import com.meltevia.pay.plugin.PayPluginService;
import com.meltevia.server.SdkServer;
import com.superman.inspy.PluginAppStandIn;
import com.zenvorio.game.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayComponentTest {

    private final List<PayResult> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server holds the orders map that the tests read back.
        SdkServer.start();
        // Robolectric renews the window manager per test: drop the loading dialog singleton of an earlier test
        Field loading = LoadingActivity.class.getDeclaredField("instance");
        loading.setAccessible(true);
        // The field is static, so set takes a null receiver.
        loading.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // the plugin app: found by its action, bound to the stand-in
        ComponentName plugin = new ComponentName(app, PluginAppStandIn.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(plugin);
        shadowOf(app.getPackageManager()).addIntentFilterForService(plugin, new IntentFilter(PluginAppStandIn.ACTION));
        Intent toPlugin = new Intent(PluginAppStandIn.ACTION).setComponent(plugin);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(toPlugin, plugin,
                Robolectric.setupService(PluginAppStandIn.class).onBind(toPlugin));
        // the plugin binds the SDK's PayPluginService back
        Intent toSdk = PluginAppStandIn.sdkIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(toSdk,
                new ComponentName(app, PayPluginService.class),
                Robolectric.setupService(PayPluginService.class).onBind(toSdk));

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitBean init = new InitBean();
        init.setAppId(1001);
        init.setGpPluginType("1");
        init.setGpPluginAction(PluginAppStandIn.ACTION);
        PayComponent.getInstance().initPayComponent(activity, init, true, new PayCallBack() {
            @Override
            public void response(PayResult result) {
                results.add(result);
            }
        });
        // Runs the main looper's queued tasks, so init's posted work and bindings finish before
        // the results are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        results.clear(); // Google Play billing is absent here: its setup failure is not this test's
    }

    private PayResult pay() {
        PayParamsBean bean = new PayParamsBean();
        bean.setUserId(10001);
        bean.setChannel("1");
        bean.setProductId("60");
        PayComponent.getInstance().startPay(activity, bean, new PayCallBack() {
            @Override
            public void response(PayResult result) {
                results.add(result);
            }
        });
        // Idles until a result lands; the next assert then fails if a second result has arrived.
        Game.idleUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void pluginPay_paid_answersTheOrder() throws Exception {
        PluginAppStandIn.setPaid("receipt-1", "sig-1");
        PayResult result = pay();
        // result.toString() is the failure message, so a wrong code shows the whole result.
        assertEquals(result.toString(), 200, result.getCode());
        assertEquals("1", result.getChannel());
        assertEquals("0.99", result.getMoney());
        assertEquals("USD", result.getCurrency());
        // The order is looked up by the transaction id in the result, so this checks that the
        // server recorded the finish for that order.
        assertTrue(SdkServer.orders.get(result.getTransactionId()).getBoolean("finished"));
        assertEquals("receipt-1", SdkServer.orders.get(result.getTransactionId()).getString("receipt"));
        // The product id from pay() reached the plugin unchanged.
        assertEquals("60", PluginAppStandIn.lastProductId);
    }

    @Test
    public void pluginPay_consumeFails_answersTheServerCode() throws Exception {
        PluginAppStandIn.setPaid("receipt-2", "sig-2");
        // The server's next reply on the order-finish path carries 1006, and pay() must pass that
        // code on in place of 200.
        SdkServer.failNext("official/order/finish/v4.0", 1006);
        assertEquals(1006, pay().getCode());
    }
}
