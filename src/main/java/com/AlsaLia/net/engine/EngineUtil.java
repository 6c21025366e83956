/*
 * Tells whether the system names a default proxy, by asking android.net.Proxy for its host and
 * port.
 */
package com.AlsaLia.net.engine;

import android.net.Proxy;

public class EngineUtil {

	/**
	 * Method isUsingCmwap: whether the connection goes through a WAP gateway, that is, whether the
	 * system names a default proxy. <br/>
	 *
	 * @return
	 */
	public static boolean isUsingCmwap() {
		String host = Proxy.getDefaultHost();
		// A non-empty host alone is not enough; the port must also be positive.
		return host != null && host.length() > 0 && Proxy.getDefaultPort() > 0;
	}
}
