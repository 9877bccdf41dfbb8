/*
 * Runs a payment through the BluePay library. doPay first asks the server to make an order, then
 * uses the pay bean's code to pick a BluePay API and call it. Each BluePay result is mapped into
 * one shared PayResult and handed to PayComponent's callback. The bean, result, money and
 * propsName are instance fields shared by every step, so doPay must run before the other methods
 * (it re-reads the bean and replaces the result). Results other than 200 and 201 are reported as
 * the BluePay code plus 30000.
 */
package com.meltevia.pay.begin;

import android.Manifest;
import android.widget.Toast;

import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.IPayCallback;
import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.interfaces.AskPermissionCallBack;
import com.meltevia.pay.interfaces.PayMethodInterface;
import com.meltevia.pay.manager.UserManager;
import com.meltevia.pay.net.MelteviaNet;
import com.meltevia.pay.utils.LogUtils;
import com.meltevia.pay.utils.PermissionUtil;

public class BlueChannelPay extends PayMethodInterface{
	/**
	 * Created on the first getInstance call; the public constructor still allows other instances.
	 */
	private static BlueChannelPay instance;
	/**
	 * Read at construction, but doPay reads it again, so a bean replaced in PayComponent later is
	 * still picked up.
	 */
	private PayParamsBean payParamsBean = PayComponent.getInstance().getPayParamsBean();
	private String propsName;
	private PayResult result;
	/**
	 * Amount sent to BluePay, set by isParamsOk or sendSMS: THB is scaled by 100 (e.g. "12.5"
	 * becomes 1250) and other currencies are truncated (e.g. "12.9" becomes 12).
	 */
	private int money = 0;
	
	public static BlueChannelPay getInstance() {
		if(instance == null){
			instance = new BlueChannelPay();
		}
		return instance;
	}
	
	public BlueChannelPay(){
	}
	
	@Override
	public void doPay() {
		// A fresh result for each payment keeps codes and amounts from an earlier payment out of
		// this one.
		payParamsBean = PayComponent.getInstance().getPayParamsBean();
		result = new PayResult();
		result.setChannel(payParamsBean.getChannel());
		// Without BluePay initialised, only a toast is shown and the payment callback is never
		// called.
		if(PayComponent.getInstance().isBluePayInit()){	
			// The pay methods start only after the server answers the order request; a failed
			// order passes the server's code straight to the callback.
			MelteviaNet.netMakeOrder(new UserManager(UserManager.Type.MAKEORDER) {
				
				@Override
				public void response() {
					// Code to method: 26 SMS, 27 wallet, 28 bank, 61 and 62 cash card, 63, 64 and
					// 29 offline. Any other code also falls through to cash card.
					switch (payParamsBean.getCode()) {
					case "26":
						startSMSPay();
						break;
					case "27":
						startWalletPay();
						break;
					case "28":
						startBankPay();
						break;
					case "61":
						startCardPay();
						break;
					case "62":
						startCardPay();
						break;
					case "63":
						startOfflinePay();
						break;
					case "64":
						startOfflinePay();
						break;
					case "29":
						startOfflinePay();
						break;
					default:
						startCardPay();
						break;
					}
				}

				@Override
				public void fail(int code, String msg) {
					result.setCode(code);
					PayComponent.getInstance().getCallBack().response(result);
				}
			});	
  		}else{
  			Toast.makeText(PayComponent.getInstance().getContext(), "BluePay is Not Init!", Toast.LENGTH_SHORT).show();
		}	
	}

	/**
	 * Needs both exInfo and money to be present. It then fills money and propsName for the caller.
	 * On failure it reports 2002 to the callback once and returns false, so callers only have to
	 * skip their BluePay call.
	 */
	private boolean isParamsOk() {
		boolean isOk = false;
		if(payParamsBean.getExInfo() == null){
			LogUtils.e("thirdExInfo is not set up in the server");
		}else if(payParamsBean.getMoney() != null){
	  		if(payParamsBean.getCurrency().equals("THB")){
    			money = (int) (Float.parseFloat(payParamsBean.getMoney())*100);
    		}else{
    			money = (int) Float.parseFloat(payParamsBean.getMoney());
    		}
	  		propsName = payParamsBean.getProductName();
	  		if(propsName == null || propsName.length() == 0){
	  			// Default product name when the bean has none or an empty one.
	  			propsName = "Diamond";
	  		}
	  		isOk = true;
		}
		if(!isOk){
			result.setCode(2002);
			PayComponent.getInstance().getCallBack().response(result);
		}
		return isOk;
	}


	/**
	 * Shared result mapping for the bank and SMS flows: 200 is success and is reported with
	 * currency, transaction id and money. Any other code except 201 is reported as that code plus
	 * 30000, e.g. 404 becomes 30404.
	 */
	private void paySuccessResponse(BlueMessage msg) {
		LogUtils.e("bluePay::::::::code:::::"+msg.getCode());
		if(msg.getCode() == 200){
			result.setCode(200);
		}else if(msg.getCode() == 201){
			LogUtils.e("bluePay::::::code 201 :::::::Paying");	
			// 201 means the payment is still running. No callback is made here, so the outcome has
			// to arrive in a later onFinished.
			return;
		}else{
			result.setCode(msg.getCode()+30000);
		}
		result.setCurrency(payParamsBean.getCurrency());
		result.setTransactionId(payParamsBean.getPlatTransactionId());
		result.setMoney(payParamsBean.getMoney());
		PayComponent.getInstance().getCallBack().response(result);
	}
	
	private void startBankPay(){
		if(isParamsOk()){
  			// Money goes over as the string of the value computed by isParamsOk.
  			BluePay.getInstance().payByBank(PayComponent.getInstance().getContext(),payParamsBean.getPlatTransactionId(),payParamsBean.getCurrency(),String.valueOf(money),propsName, payParamsBean.getExInfo(),true,new IPayCallback() {
  				private static final long serialVersionUID = -6776779128065606725L;
  				@Override
  				public String onPrepared(){
  					return null;
  				}

  				@Override
  				public void onFinished(BlueMessage msg) {
  					paySuccessResponse(msg);
  				}				
  			});
		}
	}
	
	/**
	 * Cash card does not go through isParamsOk: it needs no amount, only exInfo, and sends the
	 * user id with the card password and number instead.
	 */
	private void startCardPay(){//61,62
		if(payParamsBean.getExInfo() == null){
			LogUtils.e("thirdExInfo is not set up in the server");
			result.setCode(2002);
			PayComponent.getInstance().getCallBack().response(result);
		}else{
			String product = payParamsBean.getProductName();
	  		if(product == null || product.length() == 0){
	  			product = "Diamond";
	  		}
	  		BluePay.getInstance().payByCashcard(PayComponent.getInstance().getContext(),String.valueOf(payParamsBean.getUserId()), payParamsBean.getPlatTransactionId(), product, payParamsBean.getExInfo(), payParamsBean.getCardPassword(),payParamsBean.getCardNumber(),new IPayCallback() {
  				private static final long serialVersionUID = -4794459761380606844L;
  				@Override
  				public String onPrepared() {
  					return null;
  				}

  				@Override
  				public void onFinished(BlueMessage msg) {
  					paySuccessResponse(msg);
  				}
  			});
		}	
	}
	
	private void startOfflinePay(){//63,64,29
  		if(isParamsOk()){
  			// Offline pay sends the transaction id before the user id; the order of arguments
  			// differs from payByWallet.
  			BluePay.getInstance().payByOffline(PayComponent.getInstance().getContext(),payParamsBean.getPlatTransactionId(),String.valueOf(payParamsBean.getUserId()),payParamsBean.getCurrency(),String.valueOf(money),propsName, payParamsBean.getExInfo(),true,new IPayCallback() {
  				private static final long serialVersionUID = -1248719184437211722L;				
  				@Override
  				public String onPrepared(){
  					return null;
  				}
  				
  				@Override
  				public void onFinished(BlueMessage msg) {
	  				LogUtils.e("bluePay::::::::code:::::"+msg.getCode()+":::desc::"+msg.getDesc());
	  				// Unlike paySuccessResponse, here 201 is reported as success with code 200.
	  				// Other codes are reported plus 30000, without currency, transaction id or
	  				// money.
	  				if(msg.getCode() == 201){
	  					result.setCode(200);
	  					result.setCurrency(payParamsBean.getCurrency());
	  					result.setTransactionId(payParamsBean.getPlatTransactionId());
	  					result.setMoney(payParamsBean.getMoney());
	  					PayComponent.getInstance().getCallBack().response(result);
	  				}else{
	  					result.setCode(msg.getCode()+30000);
	  					PayComponent.getInstance().getCallBack().response(result);
	  				}
	  			}				
  			});
		}
	}
	
	/**
	 * SMS pay first asks for SEND_SMS. If it is refused, a toast is shown and the callback is not
	 * called.
	 */
	private void startSMSPay(){//26
		PermissionUtil.getInstance().requestPermission(PayComponent.getInstance().getContext(), Manifest.permission.SEND_SMS, new AskPermissionCallBack() {
			
			@Override
			public void result(boolean isSuccess) {
				if(isSuccess){
					sendSMS();
				}else{
					Toast.makeText(PayComponent.getInstance().getContext(), "Permission is denied! Please grant permission ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Repeats the amount and name logic of isParamsOk without requiring exInfo, which payBySMSV2
	 * is not given.
	 */
	private void sendSMS(){
		if(payParamsBean.getMoney() == null){
			result.setCode(2002);
			PayComponent.getInstance().getCallBack().response(result);
			return;
		}
  		if(payParamsBean.getCurrency().equals("THB")){
  			money = (int) (Float.parseFloat(payParamsBean.getMoney())*100);
  		}else{
  			money = (int) Float.parseFloat(payParamsBean.getMoney());
  		}
  		propsName = payParamsBean.getProductName();
  		if(propsName == null || propsName.length() == 0){
  			propsName = "Diamond";
  		}
  		BluePay.getInstance().payBySMSV2(PayComponent.getInstance().getContext(), payParamsBean.getPlatTransactionId(),payParamsBean.getCurrency(),String.valueOf(money),0,propsName ,true,new IPayCallback() {
  			private static final long serialVersionUID = -819996610277813003L;
  			@Override
			public String onPrepared(){
				return null;
			}
  			
  			@Override
  			public void onFinished(BlueMessage msg) {
  				paySuccessResponse(msg);
  			}
		});
	}
	
	/**
	 * Wallet pay does not report 201 directly; it starts queryResult to ask BluePay for the final
	 * state. Other codes are reported plus 30000 without amount details.
	 */
	private void startWalletPay(){//27
		if(isParamsOk()){
  			BluePay.getInstance().payByWallet(PayComponent.getInstance().getContext(),String.valueOf(payParamsBean.getUserId()),payParamsBean.getPlatTransactionId(),payParamsBean.getCurrency(),String.valueOf(money),propsName, payParamsBean.getExInfo(),PayComponent.getInstance().getContext().getPackageName(),true,new IPayCallback() {
  				private static final long serialVersionUID = 1L;
  				@Override
  				public String onPrepared(){
  					return null;
  				}  				
  				@Override
  				public void onFinished(BlueMessage msg) {
  	  				LogUtils.e("bluePay::::::::code:::::"+msg.getCode());
  					if(msg.getCode() == 201){
  						queryResult(payParamsBean.getPlatTransactionId());
  					}else{
  						result.setCode(msg.getCode()+30000);
  						PayComponent.getInstance().getCallBack().response(result);
  					}	  					
  				}				
  			});
		}
	}
	
	/**
	 * Asks BluePay for the state of orderId, passing exInfo and 10, and maps the answer like
	 * paySuccessResponse. A still-pending 201 logs and returns with no callback. It uses the
	 * shared result and bean, so it must follow doPay.
	 */
	public void queryResult(String orderId){
		//query the pay Request trans
		BluePay.getInstance().queryTrans(PayComponent.getInstance().getContext(),new IPayCallback() {
			private static final long serialVersionUID = 1756396149288119465L;

			@Override
			public String onPrepared() {
				return null;
			}

			@Override
			public void onFinished(BlueMessage msg) {
				LogUtils.e("bluePay::::::::query code:::::"+msg.getCode());
				if(msg.getCode() == 200){
					result.setCode(200);
				}else if(msg.getCode() == 201){
					LogUtils.e("bluePay::::::code 201 :::::::Paying");	
					return;
				}else{
					result.setCode(msg.getCode()+30000);
				}
				result.setCurrency(payParamsBean.getCurrency());
				result.setTransactionId(payParamsBean.getPlatTransactionId());
				result.setMoney(payParamsBean.getMoney());
				PayComponent.getInstance().getCallBack().response(result);
			}
		},orderId,payParamsBean.getExInfo(),10);
	}
}
