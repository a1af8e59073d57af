// Stand-in for the Google Cloud Messaging client library class com.google.android.gcm.GCMRegistrar:
// no push service here, so no registration id ever arrives; the "registered on server" flag is kept
// in SharedPreferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		// Always empty; the library returns the registration id it has stored.
		return "";
	}

	/**
	 * Sends nothing; the library asks GCM for a registration id.
	 */
	public static void register(Context context, String... senderIds) {
	}

	public static void unregister(Context context) {
	}

	public static void onDestroy(Context context) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
