/*
 * A screen with a feedback box, a send button and a back button in a custom title bar. Send trims
 * the text and refuses an empty result with a toast. Otherwise it hands the text to an e-mail app
 * through a mailto SENDTO intent with a fixed subject. When no app can take the intent, a toast
 * says so and the screen stays open.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Sends the typed feedback in an e-mail.
 */
public class FeedbackActivity extends Activity implements OnClickListener {

	EditText feedback;
	Button send;
	ImageButton back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the custom title feature cannot be requested;
		// setFeatureInt then installs title_bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.feedback);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		feedback = (EditText) findViewById(R.id.feedback);
		send = (Button) findViewById(R.id.btn_feedback);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		send.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			onBackPressed();
		}
		if (v == send) {
			String text = feedback.getText().toString().trim();
			// Trimming first means input of only spaces, e.g. three blanks, has length 0 and is
			// refused.
			if (text.length() == 0) {
				Toast.makeText(FeedbackActivity.this, "Please write your feedback.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@texthub.example"));
			email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
			email.putExtra(Intent.EXTRA_TEXT, text);
			try {
				startActivity(email);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(FeedbackActivity.this, "No e-mail app found.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
