/*
 * Fallback pay method whose doPay only shows a short toast asking the user to update the app. No
 * order is made and the payment callback is never called.
 */
package com.meltevia.pay.begin;

import android.widget.Toast;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.interfaces.PayMethodInterface;

public class NotSupportPay extends PayMethodInterface{
	private static NotSupportPay instance;
	
	public static NotSupportPay getInstance() {
		if(instance == null){
			instance = new NotSupportPay();
		}
		return instance;
	}
	
	@Override
	public void doPay() {
		Toast.makeText(PayComponent.getInstance().getContext(), "This Pay way is not supported in this Version! please update your Application", Toast.LENGTH_SHORT).show();
	}
}
