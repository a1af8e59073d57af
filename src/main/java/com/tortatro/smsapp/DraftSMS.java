/*
 * Lists the device's SMS drafts and hands a tapped draft's body back to whichever activity started
 * this one, as the "result" extra with RESULT_OK. The same click handler also serves the title bar
 * buttons. The settings dialog saves the chosen language as the integer "type" in default shared
 * preferences: 1 English, 2 Hindi, 3 both.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DraftSMS extends Activity implements View.OnClickListener {
	String ID, id, message, cat_id, subcat_id, checked_value, name, userName,
			accesstoken, error_code, responsebody;
	EditText msg_box;
	ArrayList<HashMap<String, String>> values;
	ImageButton back_btn, search, logout, settings;
	Button inbox, draft, sent, save, logout_user;
	Spinner spn_category, spn_subcategory;
	TextView user, user_name;
	JSONObject jobject, jObject;
	RadioGroup rgroup;
	RadioButton b;
	Context context;
	RadioButton btn_value;
	int selectedid;
	SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the custom title layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sms_draft);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		final ListView lViewSMS = (ListView) findViewById(R.id.list_draft); 


		back_btn = (ImageButton) findViewById(R.id.back_btn);
		
		back_btn.setOnClickListener(this);

		session = new SessionManager(getApplicationContext());
		System.out.println("" + session.isLoggedIn());
		// checkLogin and the name lookup run only for a logged-in session; otherwise `name` stays
		// null.
		if (session.isLoggedIn()) {
			session.checkLogin();
			HashMap<String, String> user = session.getUserDetails();
			name = user.get("name");
		}

		ArrayList<SMSData> smsList = new ArrayList<SMSData>();
		// Reads the system draft SMS content provider.
		Uri uri = Uri.parse("content://sms/draft");
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		startManagingCursor(c);
		// Read the sms data and store it in the list
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				SMSData sms = new SMSData();
				// Throws if the provider has no "body" column.
				sms.setBody(c.getString(c.getColumnIndexOrThrow("body")));
				smsList.add(sms);
				c.moveToNext();
			}
		}
		// The cursor is unmanaged before it is closed so the activity does not later try to
		// requery a closed cursor.
		stopManagingCursor(c);
		c.close();
		lViewSMS.setAdapter(new ListAdapter(getApplicationContext(), smsList));	
		lViewSMS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The cast relies on ListAdapter's getItem returning the SMSData at that position.
				SMSData sm = (SMSData) parent.getItemAtPosition(position);
				String result = sm.getBody();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", result);
				// The result must be set before finish so the caller receives the body in
				// onActivityResult.
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity in separate if blocks, not an else-if chain, so every
		// check runs on each click.
		if (v == back_btn) {
			onBackPressed();
		}
		if (v == logout) {
			if (session.isLoggedIn()) {
				// Forwards the "Categories" extra from the starting intent; it is null if that
				// intent carried none.
				Intent intent1 = getIntent();
				ArrayList<HashMap<String, String>> value = (ArrayList<HashMap<String, String>>) intent1.getSerializableExtra("Categories");
				Toast.makeText(DraftSMS.this, "You are already Logged in", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(DraftSMS.this, LoginHome.class);
				intent.putExtra("Categories", value);
				startActivity(intent);
			} else {
				Intent intent = new Intent(DraftSMS.this, SignInActivity.class);
				startActivity(intent);
			}

		}
		if (v == settings) {
			final Dialog dialog = new Dialog(DraftSMS.this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");

			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);

			// Defaults to 3 (both languages) when nothing has been saved, and checks the matching
			// radio button.
			final int selectedIndex = PreferenceManager
					.getDefaultSharedPreferences(this).getInt("type", 3);
			if (selectedIndex == 1) {
				rgroup.check(R.id.setting_english);
			} else if (selectedIndex == 2) {
				rgroup.check(R.id.setting_hindi);
			} else if (selectedIndex == 3) {
				rgroup.check(R.id.setting_both);
			}

			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {

					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					// The language label sent elsewhere comes from the button's visible text, not
					// from its id.
					checked_value = btn_value.getText().toString();
					System.out.println(checked_value);
					Toast.makeText(
							DraftSMS.this,
							"Language changed. " + checked_value
							+ " language selected", Toast.LENGTH_LONG)
							.show();
					// If arg1 matches none of the three buttons, 0 is saved, and the next time the
					// dialog opens no button is checked.
					int selected = 0;
					switch (arg1) {
					case R.id.setting_english:
						selected = 1;
						dialog.dismiss();

						break;
					case R.id.setting_hindi:
						selected = 2;
						dialog.dismiss();

						break;
					case R.id.setting_both:
						selected = 3;
						dialog.dismiss();

						break;
					}
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("type", selected);
					// commit writes synchronously, so the new value is stored before the listener
					// returns.
					edit.commit();

				}
			});
			dialog.show();
		}

		if (v == search) {
			Intent intent = new Intent(DraftSMS.this, SearchActivity.class);
			startActivity(intent);
		}
	}

}
