/*
 * Holds the product names that native code sells through Alipay; initProductList fills them from
 * the products string array, and nativePurchaseManager hands this object to native code.
 */
package com.selbeza.alipay;

import com.selbeza.sky.R;
import com.selbeza.support.AndroidSystemApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Alipay purchases for native code. The products on sale come from the string array products.
 */
public class AliPurchaseManager {
	public List<String> productList = new ArrayList<String>();

	/**
	 * Reads the products through AndroidSystemApi.activity, which must be set first.
	 */
	public void initProductList() {
		// Cleared first, so a second call replaces the list rather than appending.
		productList.clear();
		productList.addAll(Arrays.asList(AndroidSystemApi.activity.getResources().getStringArray(R.array.products)));
	}

	public static native void nativePurchaseManager(AliPurchaseManager purchaseManager);
}
