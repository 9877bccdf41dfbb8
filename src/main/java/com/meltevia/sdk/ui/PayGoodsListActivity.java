/*
 * Reuses the channel chooser's list, click and pay-lock handling for the products of the channel
 * that PayActivity stored in the session. Each row shows name, price and currency, e.g. "Gems
 * 0.99 USD", with two spaces after the name. Choosing a row stores that product in the session and
 * pays the stored channel with the shared result listener.
 */
package com.meltevia.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.manager.PayManager;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.netbeans.PayChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表: the chosen channel's products; the chosen one is paid through that channel.
 */
public class PayGoodsListActivity extends PayActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayGoodsListActivity.class));
    }

    @Override
    protected List<String> names() {
        List<String> names = new ArrayList<String>();
        for (PayChannelBean.Product product : PocketSdk.getInstance().getSessionState().getPayChannel().getProducts()) {
            names.add(product.getProductName() + "  " + product.getMoney() + " " + product.getCurrency());
        }
        return names;
    }

    @Override
    protected void choose(int position) {
        SessionManager session = PocketSdk.getInstance().getSessionState();
        // The product is stored before the pay call, so the session holds the chosen product when
        // the pay starts.
        session.setPayProduct(session.getPayChannel().getProducts().get(position));
        PayManager.getInstance().pay(PocketSdk.getInstance().getActivity(), session.getPayChannel(), RESULT_LISTENER);
    }
}
