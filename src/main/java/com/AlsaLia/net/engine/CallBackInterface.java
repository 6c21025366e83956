/*
 * Callbacks for an HTTP fetch: each Location it is sent to, then the body's size.
 */
package com.AlsaLia.net.engine;

/**
 * Told by HttpHelper.executeGetWithCallback of each redirect and of the content size.
 */
public interface CallBackInterface {

	void RedirectUrlCallback(String redirectUrl);

	void FileSizeCallback(long fileSize, boolean canContinueDownload);
}
