/*
 * Sells Google Play in-app products through IabHelper. Construction starts setup. On success,
 * setup queries the inventory for the init bean's products and consumes each owned one in turn: it
 * reports the purchase to the server, then consumes it at Google. doPay only sets a flag and posts
 * a message, and the handler starts a purchase once setup is also done, so setup and doPay may
 * finish in either order. A purchase makes a server order, launches the purchase flow with the
 * order data as payload, and ends through postOfficialPay like the owned purchases. The helper
 * runs one async operation at a time, so each async call first checks getAsyncInProgress and
 * reports 2002 when busy.
 */
package com.meltevia.pay.begin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.meltevia.pay.PayComponent;
import com.meltevia.pay.beans.PayParamsBean;
import com.meltevia.pay.beans.PayResult;
import com.meltevia.pay.iab.IabHelper;
import com.meltevia.pay.iab.IabResult;
import com.meltevia.pay.iab.Inventory;
import com.meltevia.pay.iab.Purchase;
import com.meltevia.pay.interfaces.PayMethodInterface;
import com.meltevia.pay.manager.UserManager;
import com.meltevia.pay.net.MelteviaNet;
import com.meltevia.pay.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfficialPay extends PayMethodInterface {
	// (arbitrary) request code for the purchase flow
	private int RC_REQUEST = 10001;
	private static OfficialPay instance;
	/**
	 * The handler needs both flags. isDoPay stays true once set, so any later message that reaches
	 * the handler while setup is done starts a purchase.
	 */
	private boolean isSetUp = false;
	private boolean isDoPay = false;
	private IabHelper iabHelper;
	/**
	 * Used for failure reports only; the success path in postOfficialPay builds its own PayResult.
	 */
	private PayResult result = new PayResult();
	// products owned at start-up, consumed one after another: they share the pay bean and the
	// helper's single async operation
	private List<Purchase> ownedPurchases = new ArrayList<Purchase>();

	public OfficialPay() {
		initIabHelper();
	}

	/**
	 * A helper cleared by a failed setup is rebuilt here, so setup is retried on the next call.
	 */
	public static OfficialPay getInstance() {
		if (instance == null) {
			instance = new OfficialPay();
		} else if (instance.iabHelper == null) {
			instance.initIabHelper();
		}
		return instance;
	}

	/**
	 * The key comes from the init bean. Any exception is printed and swallowed, so that case gives
	 * no callback.
	 */
	public void initIabHelper() {
		try {
			String key = PayComponent.getInstance().getInitBean()
					.getGooglePlayKey();
			LogUtils.e("google play key=======================" + key);
			Context context = PayComponent.getInstance().getContext();
			iabHelper = new IabHelper(context, key);

			iabHelper
					.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
							if (!result.isSuccess()) {
								isSetUp = false;
								// Clearing the helper makes getInstance run setup again next time;
								// the failure is reported as 2002 with the setup message.
								iabHelper = null;
								resultFail(2002, result.getMessage());
							} else {
								isSetUp = true;
								// IAB is fully set up; look for owned products to consume
								if (!iabHelper.getAsyncInProgress()) {
									iabHelper
											.queryInventoryAsync(mGotInventoryListener);
								} else {
									resultFail(2002, "iabHelper more thread operate");
								}
								// Lets a doPay that arrived before setup finished go ahead now.
								handler.sendEmptyMessage(0);
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public IabHelper getIabHelper() {
		return iabHelper;
	}

	public void setIabHelper(IabHelper iabHelper) {
		this.iabHelper = iabHelper;
	}

	private void resultFail(int code) {
		result.setCode(code);
		PayComponent.getInstance().getCallBack().response(result);
	}

	private void resultFail(int code, String msg) {
		result.setMsg(msg);
		resultFail(code);
	}

	@Override
	public void doPay() {
		isDoPay = true;
		// If setup is not done yet, the handler does nothing, and the message sent when setup
		// succeeds triggers the purchase instead.
		handler.sendEmptyMessage(0);
	}

	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so OfficialPay
	 * must be built on a thread that has one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isSetUp && isDoPay) {
				start();
			}
		}
	};

	private void start() {
		// make the order, then launch the purchase UI flow.
		// We will be notified of completion via
		// mPurchaseFinishedListener
		MelteviaNet.netMakeOrder(new UserManager(UserManager.Type.MAKEORDER) {
			@Override
			public void response() {
				PayParamsBean bean = PayComponent.getInstance()
						.getPayParamsBean();
				String productId = bean.getProductId();
				// These keys match the ones initConsumeProduct reads back, so a purchase left
				// unconsumed can later restore its order data into the pay bean.
				JSONObject js = new JSONObject();
				try {
					js.put("transactionId", bean.getPlatTransactionId());
					js.put("channel", bean.getChannel());
					js.put("currency", bean.getCurrency());
					js.put("money", bean.getMoney());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!iabHelper.getAsyncInProgress()) {
					iabHelper.launchPurchaseFlow(PayComponent.getInstance()
							.getContext(), productId, RC_REQUEST,
							mPurchaseFinishedListener, js.toString());
				} else {
					resultFail(2002, "iabHelper more thread operate");
				}
			}

			@Override
			public void fail(int code, String msg) {
				resultFail(code);
			}
		});
	}

	// Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	LogUtils.e("Query inventory result.isFailure()"+result.isFailure());
            if (result.isFailure()) {
            	resultFail(2002);
                return;
            }

            LogUtils.e("Query inventory was successful. === " + inventory);
            List<String> products = PayComponent
					.getInstance().getInitBean().getProducts();
            // With no product list nothing is consumed and nothing is reported.
            if(products == null || products.size() == 0){
            	LogUtils.e("google init pruduct list is null");
            	return;
            }
            // All owned purchases are collected first and then consumed one by one, because each
            // consume is an async helper operation.
            for (String s : products) {
	            Purchase premiumPurchase = inventory.getPurchase(s);
	            LogUtils.e("premiumPurchase end === "+premiumPurchase);
	            // Do we own this product
	            if (premiumPurchase != null) {
	                ownedPurchases.add(premiumPurchase);
	            }
            }
            consumeNextOwned();
        }
    };
	
	
	/**
	 * Takes the head of the list. It is called again after each Google consume and after each
	 * server failure, which walks the whole list; an empty list ends the chain.
	 */
	private void consumeNextOwned() {
		if (!ownedPurchases.isEmpty()) {
			initConsumeProduct(ownedPurchases.remove(0));
		}
	}

	/**
	 * Overwrites the shared pay bean with the payload's keys that are present. For example
	 * {"transactionId":"A1","money":"0.99"} sets those two fields and leaves channel and currency
	 * as they were. The purchase is then reported to the server.
	 */
	private void initConsumeProduct(Purchase premiumPurchase) {
		try {
			PayParamsBean bean = PayComponent
					.getInstance().getPayParamsBean();
			JSONObject js = new JSONObject(
					premiumPurchase.getDeveloperPayload());
			if (js.has("transactionId")) {
				bean.setPlatTransactionId(js.getString("transactionId"));
			}
			if (js.has("channel")) {
				bean.setChannel(js.getString("channel"));
			}
			if (js.has("currency")) {
				bean.setCurrency(js.getString("currency"));
			}
			if (js.has("money")) {
				bean.setMoney(js.getString("money"));
			}
			postOfficialPay(premiumPurchase);
		} catch (Exception e) {
			// payload unreadable: consume the purchase directly
			if (!iabHelper.getAsyncInProgress()) {
				iabHelper.consumeAsync(premiumPurchase,
						mConsumeFinishedListener);
			} else {
				resultFail(2002, "iabHelper more thread operate");
			}
			e.printStackTrace();
		}
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			LogUtils.e(" OnIabPurchaseFinishedListener purchase" + purchase);
			LogUtils.e(" OnIabPurchaseFinishedListener result.isFailure()"
					+ result.isFailure());
			// A failed purchase is reported as 2002 and never reaches the server.
			if (result.isFailure()) {
				resultFail(2002);
	             return;
	          }
			
			postOfficialPay(purchase);
		}
	};

	/**
	 * Puts the receipt JSON and signature on the shared bean before the server call. On server
	 * success it consumes at Google and reports 200 built from the bean; on server failure it
	 * reports the server code and moves on to the next owned purchase.
	 */
	private void postOfficialPay(final Purchase purchase) {
		final PayParamsBean bean = PayComponent
				.getInstance().getPayParamsBean();
		bean.setReceipt(purchase.getOriginalJson());
		bean.setSignature(purchase.getSignature());
		LogUtils.e("调用sdk消费接口");
		MelteviaNet.netConsumeOrder(new UserManager(
				UserManager.Type.CONSUMEORDER) {

			@Override
			public void response() {
				LogUtils.e("sdk 服务器消费成功，调用google消费接口");
				// With no helper, the server success produces no consume and no callback.
				if (iabHelper != null) {
					// consume the purchase at Google
					if (!iabHelper.getAsyncInProgress()) {
						iabHelper.consumeAsync(purchase,
								mConsumeFinishedListener);
					} else {
						resultFail(2002, "iabHelper more thread operate");
					}

					PayParamsBean bean = PayComponent
							.getInstance().getPayParamsBean();
					// The 200 callback is sent right after the consume starts, without waiting for
					// it to finish. Each restored owned purchase also produces one.
					PayResult result = new PayResult();
					result.setCode(200);
					result.setCurrency(bean.getCurrency());
					result.setTransactionId(bean
							.getPlatTransactionId());
					result.setMoney(bean.getMoney());
					result.setChannel(bean.getChannel());
					LogUtils.e("调用sdk回调 == " + result.toString());
					PayComponent
							.getInstance().getCallBack()
							.response(result);
				}
			}

			@Override
			public void fail(int code, String msg) {
				resultFail(code);
				consumeNextOwned();
			}
		});
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// The consume outcome is only logged; the next owned purchase is handled either way.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtils.e(" OnConsumeFinishedListener purchase" + purchase);
			LogUtils.e(" OnConsumeFinishedListener result.isSuccess()"
					+ result.isSuccess());
			consumeNextOwned();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host activity has to forward its results here; without a helper they are dropped.
		if (iabHelper != null){ iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

}
