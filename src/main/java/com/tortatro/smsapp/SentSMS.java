/*
 * Reads every row of the sent-SMS content provider once in onCreate, keeps each body as an SMSData
 * and shows them through ListAdapter. A tap puts the tapped body into the result intent and
 * finishes, so a caller that used startActivityForResult gets the text. Back leaves without
 * setting a result, so that caller sees RESULT_CANCELED.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the body of every sent SMS. Tapping one returns its text to the caller as the "result"
 * extra with RESULT_OK and closes this screen.
 */
public class SentSMS extends Activity implements OnClickListener {

	ImageButton back_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the custom title bar to be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sms_sent);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		ListView lViewSMS = (ListView) findViewById(R.id.List_sent);

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		ArrayList<SMSData> smsList = new ArrayList<SMSData>();
		Uri uri = Uri.parse("content://sms/sent");
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		// Read the sms data and store it in the list
		if (c.moveToFirst()) {
			// moveToFirst is false on an empty table, which leaves the list empty; otherwise the
			// loop reads getCount rows, stepping the cursor once per pass.
			for (int i = 0; i < c.getCount(); i++) {
				SMSData sms = new SMSData();
				sms.setBody(c.getString(c.getColumnIndexOrThrow("body")));
				smsList.add(sms);
				c.moveToNext();
			}
		}
		// Closed straight after the copy, because the list keeps plain strings.
		c.close();

		lViewSMS.setAdapter(new ListAdapter(getApplicationContext(), smsList));
		lViewSMS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes to the adapter's getItem, which returns the SMSData at
				// that index.
				SMSData sm = (SMSData) parent.getItemAtPosition(position);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", sm.getBody());
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			onBackPressed();
		}
	}
}
