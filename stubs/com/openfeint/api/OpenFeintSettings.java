// Stand-in for OpenFeint's settings; it keeps the game's name and id.
package com.openfeint.api;

public class OpenFeintSettings {
	public final String name, id;

	/**
	 * key and secret are dropped in this stub, unlike OpenFeint's settings, which keep them.
	 */
	public OpenFeintSettings(String name, String key, String secret, String id) {
		this.name = name;
		this.id = id;
	}
}
