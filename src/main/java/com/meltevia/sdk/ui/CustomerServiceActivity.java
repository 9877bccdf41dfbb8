/*
 * Opens the customer service URL from the init config in MessageWebActivity, titled with the
 * float_button_service string.
 */
package com.meltevia.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.utils.ResourceUtil;

/**
 * 客服: 打开初始化配置给出的客服网页
 */
public class CustomerServiceActivity extends MessageWebActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        // Reads the init config without a null check, so the SDK init must have stored it before
        // start is called.
        intent.putExtra("url", PocketSdk.getInstance().getSessionState().getInitConfig().getCustomerServiceUrl());
        intent.putExtra("title", ResourceUtil.getString(context, "float_button_service"));
        context.startActivity(intent);
    }
}
