/*
 * Runs PayActivity's channel chooser unchanged except for the layout, which layoutName swaps for
 * the portrait one that onCreate inflates.
 */
package com.meltevia.sdk.ui.vertial;

import android.content.Context;
import android.content.Intent;

import com.meltevia.sdk.ui.PayActivity;

/**
 * 充值方式选择 (portrait): the same chooser with its portrait layout.
 */
public class PayVerticalActivity extends PayActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayVerticalActivity.class));
    }

    @Override
    protected String layoutName() {
        return "cg_activity_pay_vertical";
    }
}
