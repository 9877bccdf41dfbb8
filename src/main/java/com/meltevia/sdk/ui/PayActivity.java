/*
 * Lists the session's pay channels by name and acts on the one tapped. A channel flagged to show
 * products is stored in the session and handed to the goods list screen. Any other channel is paid
 * at once through PayManager on the SDK's activity. Both paths end the pay through
 * RESULT_LISTENER, which clears the pay-in-progress flag and reports the outcome. Subclasses swap
 * the layout, the row names and what a tap does, and keep the click and pay-lock handling.
 */
package com.meltevia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.core.ResultNotifier;
import com.meltevia.sdk.manager.PayManager;
import com.meltevia.sdk.netbeans.PayChannelBean;
import com.meltevia.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值方式选择 (landscape): the server's pay channels; the chosen one pays, or opens its goods list.
 */
public class PayActivity extends Activity {

    /**
     * Ends the pay the screens start, as PocketSdk does for a direct pay.
     */
    static final PayManager.PayResultListener RESULT_LISTENER = new PayManager.PayResultListener() {
        @Override
        public void onSuccess() {
            PocketSdk.getInstance().setPayInProgress(false);
            ResultNotifier.onPaySuccess();
        }

        @Override
        public void onFail(int code, String message) {
            PocketSdk.getInstance().setPayInProgress(false);
            ResultNotifier.onPayFail(message);
        }
    };

    /**
     * Set on every tap, before finish, so onDestroy keeps the pay lock for the goods screen or the
     * pay that the tap started.
     */
    private boolean paying = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayActivity.class));
    }

    protected String layoutName() {
        return "cg_activity_pay";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, layoutName()));
        ListView list = (ListView) findViewById(ResourceUtil.getId(this, "list_pay"));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paying = true;
                choose(position);
                finish();
            }
        });
    }

    /**
     * Rows are built in channel order, so list position i maps to getPayChannels().get(i) in
     * choose.
     */
    protected List<String> names() {
        List<String> names = new ArrayList<String>();
        for (PayChannelBean channel : PocketSdk.getInstance().getSessionState().getPayChannels()) {
            names.add(channel.getName());
        }
        return names;
    }

    protected void choose(int position) {
        PayChannelBean channel = PocketSdk.getInstance().getSessionState().getPayChannels().get(position);
        // A flag of 1 sends the user on to pick a product; any other value, such as 0, pays the
        // channel straight away.
        if (channel.getShowProductList() == 1) {
            PocketSdk.getInstance().getSessionState().setPayChannel(channel);
            PayGoodsListActivity.start(this);
        } else {
            // Pays on the SDK's stored activity rather than this screen, which finishes right
            // after the tap.
            PayManager.getInstance().pay(PocketSdk.getInstance().getActivity(), channel, RESULT_LISTENER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed without choosing: the next StartPay need not wait for the pay lock.
        if (!paying) {
            PocketSdk.getInstance().setPayInProgress(false);
        }
    }
}
