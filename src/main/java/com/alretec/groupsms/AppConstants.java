package com.alretec.groupsms;

/**
 * Some application constants.
 *
 */
public final class AppConstants {

	/**
	 * Market URIs open the store app directly and only resolve when one is installed.
	 */
	public static String freeAppMarketUrl = "market://details?id=com.alretec.groupsms";

	public static String searchMarketUrl = "market://search?q=pub:\"Sample Dev\"";
	
	public static String proAppMarketUrl = "market://details?id=com.alretec.groupsmspro";

	/**
	 * Answers "1" when an update is required. It points at this machine until set.
	 */
	public static String versionCheckUrl = "http://localhost:8080/groupsms/version";
		
	public static String analyticsId = "UA-00000000-0";
	
	public static String updateUiAction = "if_update_ui";

}
