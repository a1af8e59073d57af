/*
 * Reads and writes the private SMSAppSession preferences. createLoginSession sets the logged-in
 * flag along with the name, token and user id, and isLoggedIn and getUserDetails read them back.
 * checkLogin opens SignInActivity when the flag is unset, and logoutUser clears every key. A
 * single editor is made in the constructor and reused for each write.
 */
package com.tortatro.smsapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

/**
 * Keeps the signed-in user (real name, access token, user id) in SharedPreferences.
 */
public class SessionManager {

	private static final String PREF_NAME = "SMSAppSession";
	private static final String IS_LOGIN = "IsLoggedIn";
	private static final String KEY_NAME = "name";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_USER_ID = "user_id";

	Context _context;
	SharedPreferences pref;
	Editor editor;

	public SessionManager(Context context) {
		_context = context;
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Shared by both writing methods; each commit flushes its pending edits synchronously.
		editor = pref.edit();
	}

	public void createLoginSession(String name, String accessToken, String userId) {
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_TOKEN, accessToken);
		editor.putString(KEY_USER_ID, userId);
		editor.commit();
	}

	/**
	 * Opens the sign in screen when nobody is signed in.
	 */
	public void checkLogin() {
		if (!isLoggedIn()) {
			Intent i = new Intent(_context, SignInActivity.class);
			// callers may pass the application context
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(i);
		}
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// Missing keys come back as null values; after logoutUser, for example, all three are
		// null.
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
		user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));
		return user;
	}

	public void logoutUser() {
		// clear() also removes IsLoggedIn, so isLoggedIn returns false afterwards.
		editor.clear();
		editor.commit();
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}
}
