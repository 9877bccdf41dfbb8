/*
 * Shows a transparent, full-screen, non-cancellable loading dialog during payment, shared through
 * one lazily created instance. Worker threads call doShow and doDismiss, which post show and
 * dismiss onto the UI thread of the activity that PayComponent returns from getContext.
 */
package com.meltevia.pay.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.utils.ResourceUtil;

/**
 * 支付时的Loading界面,单例模式
 */
public class LoadingActivity extends Dialog {
    //单例模式
    private static LoadingActivity instance;
    /**
     * Built on the first call with the context PayComponent holds at that moment; later calls get
     * that same dialog even if PayComponent's context changes.
     */
    public static synchronized LoadingActivity getInstance() {
        if(instance == null)
            instance = new LoadingActivity(PayComponent.getInstance().getContext());
        return instance;
    }

    public LoadingActivity(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏等
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明Dialog
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //禁用返回键消除
        setCancelable(false);
        // The layout is looked up by name at run time through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(getContext(), "cg_activity_loading"));
    }

    /**
     * 子线程显示Loading
     */
    public void doShow()
    {
        // Showing a dialog must happen on the UI thread, so the call is posted there rather than
        // made directly.
        PayComponent.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingActivity.this.show();
            }
        });
    }

    /**
     * 子线程取消Loading
     */
    public void doDismiss()
    {
        PayComponent.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingActivity.this.dismiss();
            }
        });
    }
}
