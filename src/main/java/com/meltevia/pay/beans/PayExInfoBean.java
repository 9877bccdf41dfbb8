/*
 * Holds extra platform payment details as plain strings: a platform transaction id, amount,
 * currency and return info, plus a receipt and its signature. Each field has a getter and setter
 * that store and return the value with no checks, so null or empty values pass through unchanged.
 */
package com.meltevia.pay.beans;

public class PayExInfoBean {

	private String platTransactionId;
	
	/**
	 * The amount is kept as text; nothing here parses or validates it.
	 */
	private String platMoney;
	
	private String platCurrency;
	
	private String platReturnInfo;

	private String receipt;
	
	private String signature;
	

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPlatTransactionId() {
		return platTransactionId;
	}

	public void setPlatTransactionId(String platTransactionId) {
		this.platTransactionId = platTransactionId;
	}

	public String getPlatMoney() {
		return platMoney;
	}

	public void setPlatMoney(String platMoney) {
		this.platMoney = platMoney;
	}

	public String getPlatCurrency() {
		return platCurrency;
	}

	public void setPlatCurrency(String platCurrency) {
		this.platCurrency = platCurrency;
	}

	public String getPlatReturnInfo() {
		return platReturnInfo;
	}

	public void setPlatReturnInfo(String platReturnInfo) {
		this.platReturnInfo = platReturnInfo;
	}
	
	
}
