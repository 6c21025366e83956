/*
 * Holds a shared log tag name for the network engine.
 */
package com.AlsaLia.net.engine;

public class EngineConstants {
	public static final String LogTag = "NetEngine";
}
