/*
 * Mutable record for one wall ad, filled by AdvertDataManager.item; the downloader sets progress
 * and path.
 */
package com.quametra.advertSdk.modle;

/**
 * An ad of the wall. state follows the wall's messages: 0 not downloaded, 1 downloading,
 * 3 downloaded, 5 installer opened.
 */
public class AdvertItem {
	public int id;
	public String name;
	public String text;
	public int points;
	public String url;
	public int state = 0;
	public int progress = 0;
	public String path;
}
