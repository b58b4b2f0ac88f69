/*
 * Wraps a string map describing an account's paid service and parses a field on each getter call;
 * a product list and an error are attached later. jniSetProductList stores the list, and
 * PayManager's jniOnGetProductInfo sets the error before the object reaches listeners.
 */
package com.brivatia.sunlogin.hostmanager;

import java.util.List;
import java.util.Map;

public class PayService {

	private Map<String, String> mValue;
	private List<ProductItem> mProductList;
	private String mError;
	
	/**
	 * One purchasable product. Its getters parse the map on every call, so a missing
	 * "sysserviceid" or "price" throws instead of returning a default.
	 */
	public static class ProductItem {
		private Map<String, String> mValue;
		
		public ProductItem(Map<String, String> mValue) {
			super();
			this.mValue = mValue;
		}
		
		private String value(String key) {
			return mValue.get(key);
		}
		
		public int getProductId() {
			String prodid = value("sysserviceid");
			return Integer.valueOf(prodid);
		}
		
		public String getProductName() {
			return value("name");
		}
		
		public float getPrice() {
			String price = value("price");
			return Float.valueOf(price);
		}
	}
	
	public PayService(Map<String, String> mValue) {
		super();
		this.mValue = mValue;
	}
	
	/**
	 * Null until jniSetProductList has stored a list.
	 */
	public List<ProductItem> getPayProduct() {
		return mProductList;
	}
	
	void setError(String error) {
		mError = error;
	}
	
	String getError() {
		return mError;
	}
	
	@SuppressWarnings("unused")
	private void jniSetProductList(List<ProductItem> list) {
		mProductList = list;
	}
	
	private String value(String key) {
		return mValue.get(key);
	}
	
	/** The account's current service level (0 for the free level). */
	public int getCurrentLevel() {
		return Integer.parseInt(value("level"));
	}
	
	public int getExpireDays() {
		String expiredays = value("expiredays");
		return Integer.valueOf(expiredays);
	}
	
	public long getExpireDate() {
		String expiredate = value("expiredate");
		return Long.valueOf(expiredate);
	}
	
	public int getUsedCount() {
		String used = value("used");
		return Integer.parseInt(used);
	}
	
	public float getTotalPrice() {
		String price = value("price");
		return Float.parseFloat(price);
	}
	
	public int getPayedCount() {
		String amount = value("amount");
		return Integer.parseInt(amount);
	}
	
	/**
	 * Divides the total price by the bought count; for example, price "30.0" and amount "3" give
	 * 10.0. The float division turns an amount of 0 into Infinity or NaN instead of throwing.
	 */
	public float getSinglePrice() {
		return getTotalPrice() / getPayedCount();
	}
}
