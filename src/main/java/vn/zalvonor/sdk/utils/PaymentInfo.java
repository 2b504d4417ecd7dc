/*
 * Serializable value object for one payment: amount, transaction id, item id, payment method,
 * purchase data and signature, with plain getters and setters.
 */
package vn.zalvonor.sdk.utils;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PaymentInfo implements Serializable {
	/**
	 * Amount defaults to 0 and transID to null, while the four other strings start empty, so unset
	 * text fields read as "" rather than null.
	 */
	private long amount;
	private String transID;
	private String itemID ="";
	private String paymentMethod ="";
	private String purchase_data="";
	private String signature="";
	
	public PaymentInfo() {

	}
	
	public PaymentInfo(long amount) {
		this.amount = amount;
	}
	public PaymentInfo(String transID, long amount) {
		this.transID = transID;
		this.amount = amount;
	}
	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getTransID() {
		return transID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentmethod) {
		this.paymentMethod = paymentmethod;
	}

	public String getPurchase_data() {
		return purchase_data;
	}

	public void setPurchase_data(String purchase_data) {
		this.purchase_data = purchase_data;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	
}
