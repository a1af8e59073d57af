/*
 * Shows a licence dialog that cannot be cancelled, with the terms page loaded into a WebView,
 * unless the default SharedPreferences already hold the accepted flag. Accept commits the flag, so
 * later calls to show() return at once. Decline finishes the host activity, so the terms are asked
 * for again on the next start.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

/**
 * Shows the licence agreement on the first start. Accept records it, Decline closes the activity.
 */
public class AppEULA {

	private static final String EULA_KEY = "eula_accepted";
	private Activity mActivity;

	public AppEULA(Activity context) {
		mActivity = context;
	}

	public void show() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// The default is false, so a fresh install or cleared data shows the dialog.
		if (prefs.getBoolean(EULA_KEY, false)) {
			return;
		}
		WebView terms = new WebView(mActivity);
		terms.loadUrl("http://texthub.example/iphone_terms.php");

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle("License Agreement")
				.setView(terms)
				.setCancelable(false)
				.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean(EULA_KEY, true);
						// commit() writes synchronously, so the flag is stored before the dialog
						// closes.
						editor.commit();
						dialog.dismiss();
					}
				})
				.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mActivity.finish();
					}
				});
		builder.create().show();
	}
}
