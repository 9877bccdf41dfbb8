/*
 * Tests Google Play purchases through PayComponent, OfficialPay and its IabHelper, with
 * GooglePlayStandIn bound as the billing service and StandInPurchaseActivity as the purchase
 * screen. init() rebuilds the pay component and waits for its inventory query, and pay() runs one
 * purchase from startPay to the reported PayResult. Every PayResult the component reports goes
 * into the results list, which the tests read by position. The last test leaves purchases owned
 * and unfinished, then calls init() again to check that startup finishes and consumes them.
 */
package com.meltevia.pay.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.GooglePlayStandIn;
import com.android.vending.StandInPurchaseActivity;
import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.InitBean;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.begin.OfficialPay;
import com.meltevia.pay.net.LoadingActivity;
import com.meltevia.server.SdkServer;
import com.zenvorio.game.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Google Play purchases through OfficialPay, IabHelper and the Google Play stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfficialPayTest {
    /**
     * Filled through the results::add callback passed to initPayComponent and startPay, in the
     * order results are reported.
     */
    private final List<PayResult> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // No result may be reported at init here, because no product is owned yet; the last test
        // depends on init reporting owned ones.
        init();
        assertEquals("nothing reported at init", 0, results.size());
    }

    /** A fresh pay component, as at the game's start, until its inventory query is done. */
    private void init() throws Exception {
        SdkServer.start();
        // PayComponent, OfficialPay and the loading dialog are singletons: every case starts afresh
        for (Class<?> c : new Class<?>[]{PayComponent.class, OfficialPay.class, LoadingActivity.class}) {
            // Sets each class's static field named instance to null.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Routes the billing bind intent to GooglePlayStandIn's binder, so the IabHelper's service
        // connection reaches it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", GooglePlayStandIn.class.getName()),
                Robolectric.setupService(GooglePlayStandIn.class).onBind(bind));
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        InitBean init = new InitBean();
        init.setAppId(1001);
        init.setGooglePlayKey(SdkServer.app("1001").getJSONObject("config").getString("googlePlayKey"));
        init.setProducts(Arrays.asList("60", "300"));
        // The isPay argument is false; results::add collects anything reported during init, such
        // as owned purchases being finished.
        PayComponent.getInstance().initPayComponent(activity, init, false, results::add);
        shadowOf(Looper.getMainLooper()).idle(); // service connected: setup, then the inventory query
        // Setup and the inventory query run asynchronously after the connection, so the helper
        // waits until no async operation is in progress.
        Game.idleUntil(() -> !OfficialPay.getInstance().getIabHelper().getAsyncInProgress());
    }

    /** Starts a payment of the product and answers the purchase screen; returns the pay result. */
    private PayResult pay(String productId) throws Exception {
        int before = results.size();
        PayParamsBean params = new PayParamsBean();
        params.setChannel("1");
        params.setProductId(productId);
        ShadowActivity shadow = shadowOf(activity);
        // A new request is recognised by identity, so the previous one is kept for comparison.
        ShadowActivity.IntentSenderRequest last = shadow.getLastIntentSenderRequest();
        PayComponent.getInstance().startPay(activity, params, results::add);
        Game.idleUntil(() -> shadow.getLastIntentSenderRequest() != last);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        // Sending the request starts the purchase screen, which the next line takes from the
        // application's started activities.
        request.send();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the purchase screen is started", buy);
        // Creating the activity is enough for it to set its result, which is then passed to the
        // pay component as if the screen had returned.
        Activity screen = Robolectric.buildActivity(StandInPurchaseActivity.class, buy).create().get();
        PayComponent.getInstance().onActivityResult(request.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Game.idleUntil(() -> results.size() > before);
        // Each pay must report exactly one result.
        assertEquals(before + 1, results.size());
        return results.get(before);
    }

    @Test
    public void paidPurchaseIsFinishedAtTheServerAndConsumed() throws Exception {
        GooglePlayStandIn.setNextPurchasePaid(true);
        PayResult result = pay("60");
        assertEquals(200, result.getCode());
        assertNotNull(result.getTransactionId());
        assertEquals(true, SdkServer.orders.get(result.getTransactionId()).getBoolean("finished"));
        assertEquals("0.99", result.getMoney());
        assertEquals("USD", result.getCurrency());
        assertEquals("1", result.getChannel());
        // The purchase is consumed asynchronously after the report, so the test waits until it is
        // no longer owned.
        Game.idleUntil(() -> !GooglePlayStandIn.isOwned("60"));
    }

    @Test
    public void unpaidPurchaseAnswers2002() throws Exception {
        // Without setNextPurchasePaid(true) the purchase is not paid, so the result is 2002 and
        // nothing is owned.
        PayResult result = pay("60");
        assertEquals(2002, result.getCode());
        assertFalse(GooglePlayStandIn.isOwned("60"));
    }

    @Test
    public void productsOwnedAtStartAreEachFinishedAndConsumed() throws Exception {
        List<String> tids = new ArrayList<>();
        for (String product : new String[]{"60", "300"}) {
            GooglePlayStandIn.setNextPurchasePaid(true);
            // The server rejects the finish with 1009, so each product stays owned and its order
            // stays unfinished.
            SdkServer.failNext("official/order/finish/v4.0", 1009);
            assertEquals(1009, pay(product).getCode());
            // The transaction id comes from the pay params bean, since a failed result is not used
            // for it here.
            tids.add(PayComponent.getInstance().getPayParamsBean().getPlatTransactionId());
        }
        results.clear();
        // A fresh component's inventory query finds both owned products and should finish and
        // consume each, reporting two results.
        init();
        Game.idleUntil(() -> results.size() == 2 && !GooglePlayStandIn.isOwned("60") && !GooglePlayStandIn.isOwned("300"));
        List<String> reported = new ArrayList<>();
        for (PayResult result : results) {
            assertEquals(200, result.getCode());
            reported.add(result.getTransactionId());
            assertTrue(SdkServer.orders.get(result.getTransactionId()).getBoolean("finished"));
        }
        // Compared as sets because the two owned purchases may be reported in either order.
        assertEquals(new HashSet<>(tids), new HashSet<>(reported));
    }
}
