// Stand-in for the Facebook Android SDK class com.facebook.android.Facebook: no Facebook sign-in is
// available here, so authorize and dialog always answer the listener's onError.
package com.facebook.android;

import java.io.IOException;
import java.net.MalformedURLException;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		// Fails at once and starts no sign-in, unlike the SDK, which opens single sign-on or a
		// login dialog.
		listener.onError(new DialogError("No Facebook sign-in is available here."));
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onError(new DialogError("No Facebook sign-in is available here."));
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws MalformedURLException, IOException {
		// Always throws here and makes no HTTP call to the Graph API.
		throw new FacebookError("An active access token must be used to query information about the current user.");
	}

	// Valid while a token is set and has not expired; an expiry of 0 means it never expires.
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
