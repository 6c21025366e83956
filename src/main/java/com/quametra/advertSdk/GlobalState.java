/*
 * Static fields shared by the data layer, loaders and screens; AdvertDataManager.post refreshes
 * the balance and currency.
 */
package com.quametra.advertSdk;

/**
 * What the SDK knows of the server and the device's balance.
 */
public class GlobalState {
	/** The balance in points; negative while it is unknown. */
	public static int points = -1;
	/** The currency the server names, or null when it names none. */
	public static String currencyName = null;
	/** Points to one unit of the currency. */
	public static int exchangeRate = 1;
	/** The currency amount of the last consumption asked for. */
	public static double consumeValue = 0.0D;
	/**
	 * Running total of ads added to the wall, summed over every page loaded.
	 */
	public static int loadedAds = 0;
	/**
	 * Page count from the last /ads answer.
	 */
	public static int totalPages = 0;
	/** The points-wall server's address, from the manifest's meta-data ADVERT_SERVER. */
	public static String serverUrl = null;
	/**
	 * ANDROID_ID, set by AdvertDataManager.init and sent as device with every request.
	 */
	public static String deviceId = null;
}
