/*
 * Lists the bodies of the device's received SMS messages and returns the chosen one to the caller.
 * onCreate copies each message body from the SMS inbox provider into SMSData objects and shows
 * them through ListAdapter. A tap returns the chosen body as the "result" extra with RESULT_OK and
 * then finishes. The session is checked on start to load the logged-in user's name. onClick
 * handles back, login, a language dialog that writes the "type" preference, and search.
 * SelectLanguage posts a get_category request using the language label last chosen in that dialog.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class InboxSMS extends Activity implements OnClickListener {

	RadioButton b;
	TextView user_name, user;
	ImageButton logout;
	ImageButton back_btn;
	String id, message;
	String name;
	EditText msg_box;

	Context context;
	// session manager class
	SessionManager session;

	Button sent, draft, inbox, save, logout_user;
	String ID, subcat_id;
	JSONObject jobject;
	String error_code, cat_id, accesstoken,
			userName, responsebody;
	Spinner spn_category, spn_subcategory;
	// for change language.
	String checked_value;
	RadioButton btn_value;
	RadioGroup rgroup;
	int selectedid;
	//for language drop down list in signin page.
	RadioGroup radiolanguage;
	JSONObject jObject;
	ArrayList<HashMap<String, String>> values;
	//for search
	ImageButton search;
	//settings
	ImageButton settings;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sms_inbox);
		// set title bar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		
		ListView lViewSMS = (ListView) findViewById(R.id.listViewSMS);
		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		user = (TextView) findViewById(R.id.user_name);

		// define session for user.
		session = new SessionManager(getApplicationContext());
		System.out.println("" + session.isLoggedIn());

		// checkLogin runs before the details are read; name stays null when no user is logged in.
		if (session.isLoggedIn()) {
			session.checkLogin();
			HashMap<String, String> user_details = session.getUserDetails();
			name = user_details.get("name");
			System.out.println(name);
		}
		
		ArrayList<SMSData> smsList = new ArrayList<SMSData>();
		
		// A null projection, selection and sort return all columns and rows of the inbox provider;
		// reading it needs the READ_SMS permission.
		Uri uri = Uri.parse("content://sms/inbox");
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		// The cursor is unmanaged again before close so the activity does not later act on a
		// cursor that is already closed.
		startManagingCursor(c);
		
		// Read the sms data and store it in the list        
		if(c.moveToFirst()) {
		for(int i=0; i < c.getCount(); i++) {
			SMSData sms = new SMSData();
			// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no "body"
			// column.
			sms.setBody(c.getString(c.getColumnIndexOrThrow("body")));
			smsList.add(sms);
			c.moveToNext();
			}
		}
		stopManagingCursor(c);
		c.close();
		
		// The adapter gets only the copied bodies, so closing the cursor above does not affect the
		// list.
		ListAdapter objAdapter = new ListAdapter(getApplicationContext(), smsList);
		        
        
		lViewSMS.setAdapter(objAdapter);
		lViewSMS.setOnItemClickListener(new ListView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	SMSData sm = (SMSData)parent.getItemAtPosition(position);
		    	String  result= sm.getBody();
		        System.out.println(result);
		        
		        // The body reaches the caller's onActivityResult when the caller started this
		        // screen for a result.
		        Intent returnIntent = new Intent();
		        returnIntent.putExtra("result", result);
		        setResult(RESULT_OK, returnIntent);
		        finish();
		    }
		});
	}
	

	public void onClick(View v) {
		if (v == back_btn) {
			onBackPressed();
		}
		if (v == logout) {
			if (session.isLoggedIn()) {
				// The "Categories" extra this screen received is passed on unchanged to LoginHome.
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> value = (ArrayList<HashMap<String, String>>) getIntent()
						.getSerializableExtra("Categories");
				System.out.println("cat_list---->" + value);
				Toast.makeText(InboxSMS.this, "You are already Logged in",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(InboxSMS.this, LoginHome.class);
				intent.putExtra("Categories", value);
				startActivity(intent);
			} else {
				Intent intent = new Intent(InboxSMS.this, SignInActivity.class);
				startActivity(intent);
			}
		}
		
		//for settings
		if (v == settings) {
			final Dialog dialog = new Dialog(InboxSMS.this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");
			rgroup = (RadioGroup)dialog.findViewById(R.id.setting_radio_group);

			//get selected language from sharedpreference.
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(InboxSMS.this);
			// 1, 2 and 3 select English, Hindi and both; 3 is the default when nothing is stored.
			int language = getPrefs.getInt("type", 3);
			
			if(language == 1){
				rgroup.check(R.id.setting_english);
			}else if(language == 2){
				rgroup.check(R.id.setting_hindi);
			}else if(language == 3){
				rgroup.check(R.id.setting_both);
			}

			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					// Reads the checked id back from the group, which is the same id as checkedId.
					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					checked_value = btn_value.getText().toString();
					System.out.println(checked_value);
					// Stays 0 if the id matches none of the cases, and 0 is then saved under
					// "type".
					int language_id = 0;

					Toast.makeText(InboxSMS.this, "Language changed. "+checked_value+" language selected",Toast.LENGTH_LONG).show();
					switch (checkedId) {
					case R.id.setting_english:
						language_id = 1;
						dialog.dismiss();
						break;

					case R.id.setting_hindi:
						language_id = 2;
						dialog.dismiss();
						break;

					case R.id.setting_both:
						language_id = 3;
						dialog.dismiss();
						break;
					}

					//now store language value in shared preferences
					SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("type", language_id);
					editor.commit();

				}
			});
			dialog.show();
		}

		//search
		if(v == search){
			Intent intent = new Intent(InboxSMS.this,SearchActivity.class);
			startActivity(intent);
		}		
	}
		
	/**
	 * Posts a category request for the chosen language, with a progress dialog shown for the
	 * duration.
	 */
	class SelectLanguage extends AsyncTask<String, Integer, String> {
		String res;
		ProgressDialog pDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(InboxSMS.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Getting categories from server.");
			pDialog.setCancelable(false);
			pDialog.show();
		}


		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://textservice.example/service_app.php");
			try {
				// Add your Data
				jobject = new JSONObject();
				jobject.put("method", "get_category");
				// Sends the radio button's label text, not the numeric code. It is null if the
				// dialog has not changed the selection.
				jobject.put("language", checked_value);
				System.out.println(jobject);

				StringEntity entity = new StringEntity(jobject.toString());
				post.setEntity(entity);

				HttpResponse response = httpClient.execute(post);
				if (response != null) {
					// The reply is kept only in res; the method always returns null, so
					// onPostExecute just closes the dialog.
					res = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + res);

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}
}
