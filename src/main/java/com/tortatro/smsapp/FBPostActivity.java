/*
 * Shows the text passed in the PostItem extra, with share and don't-share buttons. Share posts at
 * once when the Facebook session is valid. Otherwise it opens the sign-in dialog asking for
 * publish_stream, and LoginDialogListener posts after a successful sign-in or shows a toast on
 * error or cancel. The activity finishes after a post only when the request returns without
 * throwing, whatever the answer text.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Posts the text given as the "PostItem" extra to the user's Facebook wall, signing in first.
 */
public class FBPostActivity extends Activity implements OnClickListener {

	private static final String[] PERMISSIONS = { "publish_stream" };

	private Facebook facebook;
	private String messageToPost;
	Button share, not_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbpost);

		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// Null when the caller left out the extra.
		messageToPost = getIntent().getStringExtra("PostItem");

		TextView text = (TextView) findViewById(R.id.textView1);
		text.setText(messageToPost);
		share = (Button) findViewById(R.id.FacebookShareButton);
		not_share = (Button) findViewById(R.id.FacebookShareNotButton);
		share.setOnClickListener(this);
		not_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == share) {
			if (!facebook.isSessionValid()) {
				// The FORCE_DIALOG_AUTH flag selects the SDK's dialog sign-in; LoginDialogListener
				// takes over from there.
				facebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
			} else {
				postToWall(messageToPost);
			}
		}
		if (v == not_share) {
			finish();
		}
	}

	public void postToWall(String message) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("description", "topic share");
		try {
			facebook.request("me");
			String response = facebook.request("me/feed", parameters, "POST");
			Log.d("Tests", "got response: " + response);
			// A null, empty or "false" body is reported as blank; any other text counts as posted.
			if (response == null || response.equals("") || response.equals("false")) {
				showToast("Blank response.");
			} else {
				showToast("Message posted to your facebook wall!");
			}
			// Reached only when no exception was thrown, so a failed request keeps the screen open
			// for another try.
			finish();
		} catch (Exception e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
		}
	}

	public class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			postToWall(messageToPost);
		}

		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");
		}

		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
		}

		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
		}
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
