/*
 * Holds the intent extra key that carries the URL to check.
 */
package com.alretec.versionscheckerandroidservice.util;

public final class Constants {
	
	public static  String extraUrl = "extra_url";
	
}
