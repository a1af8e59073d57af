/*
 * Shows the subcategories of one category in a list and wires the title-bar buttons for going
 * back, opening the slide-out menu, signing in and choosing a message language. onCreate reads the
 * "Categorie_name", "Categories" and "subcat" extras from the launching intent and hands the last
 * two to SubCategoryListViewAdapter, which opens the messages of a tapped row. The language choice
 * is kept in the default shared preferences under "type" as 1, 2 or 3. A nested AsyncTask posts a
 * JSON request to the message service and collects subcategory names and ids into subCategoryList
 * while a progress dialog covers the screen.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telveto.android.slideout.SlideoutActivity;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells buttons apart by comparing the clicked
 * view with the stored fields.
 */
public class SubCategoryActivity extends Activity implements View.OnClickListener {

	TextView category_header, user;
	ListView msg_list;
	ImageButton menu_btn, back_btn, signin, settings, search;
	JSONObject jobject;
	RadioGroup rgroup;
	RadioButton btn_value;
	String checked_value;
	int selectedid;
	JSONArray jArray;
	String responseBody;
	String ID;
	Context context;
	String name;
	SessionManager session;

	/**
	 * Category list received in the "Categories" extra and forwarded unchanged to LoginHome and,
	 * through the adapter, to the message screen.
	 */
	ArrayList<HashMap<String, Object>> categories;

	/**
	 * Rows shown in the list, read from the "subcat" extra; the adapter reads "id", "name" and
	 * "num_of_sub_msg" from each map.
	 */
	ArrayList<HashMap<String, Object>> subCategoryValues;
	/**
	 * Starts empty in onCreate and is filled by FetchCategries with maps holding "name" and the
	 * numeric id as a string.
	 */
	ArrayList<HashMap<String, String>> subCategoryList;

	String val1, val2, val3;
	
	// new APPUtility obj
	APPUtility utility = new APPUtility();

	@Override
	protected void onResume() {
		// Advertisment code
		super.onResume();

		// Any failure while loading the banner, such as the ad view being absent from the layout,
		// is only printed, so the screen still resumes.
		try {

			AdView ad;
			ad = (AdView) findViewById(R.id.adView1);
			AdRequest re = new AdRequest();
			ad.loadAd(re);

		} catch (Exception e)

		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be set with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sub_category);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		
		signin = (ImageButton) findViewById(R.id.img_login);

		category_header = (TextView) findViewById(R.id.list_header);
		back_btn = (ImageButton) findViewById(R.id.back_msg);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		msg_list = (ListView) findViewById(R.id.sub_category_msg_list);
		user = (TextView) findViewById(R.id.user_name);

		menu_btn = (ImageButton) findViewById(R.id.back_btn);
		menu_btn.setOnClickListener(this);

		category_header.setText(getIntent().getStringExtra("Categorie_name"));

		session = new SessionManager(getApplicationContext());

		System.out.println("" + session.isLoggedIn());

		categories = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("Categories");

		// get user data if logged in
		if (session.isLoggedIn()) {
			// The stored user details are read only when a session exists, and the display name
			// comes from the "name" key.
			session.checkLogin();
			HashMap<String, String> user = session.getUserDetails();
			name = user.get("name");

			System.out.println(name);
		}

		subCategoryList = new ArrayList<HashMap<String, String>>();

		subCategoryValues=(ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("subcat");
		SubCategoryListViewAdapter adpt = new SubCategoryListViewAdapter(this,
				subCategoryValues,categories);
		msg_list.setAdapter(adpt);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_sms, menu);
		return true;
	}

	public void onClick(View v) {

		if (v == back_btn) // checking it's back button image click or not and if
							// yes
		{
			onBackPressed(); // going to the previous screen

		}

		if (v == menu_btn) {
			// DP to pixels conversion
			int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50,
					getResources().getDisplayMetrics()); // margin in pixels
			SlideoutActivity.prepare(this, R.id.back_btn, margin);

			startActivity(new Intent(this, MenuActivity.class));
			// Passing 0 for both animations turns off the system transition between the two
			// activities.
			overridePendingTransition(0, 0);
		}

		if (v == signin) {

			// A logged-in user goes to LoginHome with the category list; anyone else goes to the
			// sign-in screen.
			if (session.isLoggedIn()) {
				Toast.makeText(this, "You are already Logged in", Toast.LENGTH_LONG).show();
				System.out.println("Passing---->" + categories);
				Intent login_home = new Intent(this, LoginHome.class);
				login_home.putExtra("Categories", categories);
				startActivity(login_home);
			} else {
				Intent signin_screen = new Intent(this, SignInActivity.class);
				startActivity(signin_screen);
			}

		}

		if (v == settings) {

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");

			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Defaults to 3 (both) when nothing was saved and pre-checks the matching radio
			// button; any other stored value leaves nothing checked.
			int typeId = pref.getInt("type", 3);

			if (typeId == 1) {
				rgroup.check(R.id.setting_english);
			} else if (typeId == 2) {
				rgroup.check(R.id.setting_hindi);
			} else if (typeId == 3) {
				rgroup.check(R.id.setting_both);
			}

			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {

					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					checked_value = btn_value.getText().toString();

					System.out.println(checked_value);

					Toast.makeText(SubCategoryActivity.this,
							"Language changed. " + checked_value
									+ " language selected", Toast.LENGTH_LONG).show();

					// Stays 0 if the checked id matches none of the three buttons, and in that
					// case 0 is saved as the type.
					int typeval = 0;

					switch (checkedId) {
					case R.id.setting_english:
						typeval = 1;
						dialog.dismiss();

						break;

					case R.id.setting_hindi:
						typeval = 2;
						dialog.dismiss();
						break;

					case R.id.setting_both:
						typeval = 3;
						dialog.dismiss();
						break;

					default:
						break;
					}

					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					// The editor is taken from the application context's default preferences,
					// which are the same file read when the dialog opened.
					SharedPreferences.Editor pref_edit = pref.edit();
					pref_edit.putInt("type", typeval);
					// commit the preference
					pref_edit.commit();

				}
			});

			dialog.show();

		}

		if (v == search) {
			Intent search_screen = new Intent(this, SearchActivity.class);
			startActivity(search_screen);
		}
	}

	/**
	 * Posts a JSON request for one subcategory's messages and turns each element of the response's
	 * "data" array into a name/id map in subCategoryList.
	 */
	public class FetchCategries extends AsyncTask<String, Integer, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SubCategoryActivity.this);
			// Set progress dialog title
			pDialog.setTitle("Please wait...");
			// Set progress dialog message
			pDialog.setMessage("Getting Sub categories from server.");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://smsservice.example/service_app.php");

			try {
				jobject = new JSONObject();
				String cat_id = getIntent().getStringExtra("cat_ID");
				jobject.put("method", "get_messages");
				jobject.put("cat_id", cat_id);
				// The body holds the method name, the "cat_ID" extra of the launching intent and
				// the ID field, e.g. {"method":"get_messages","cat_id":"4","subcat_id":"7"}.
				jobject.put("subcat_id", ID);

				System.out.println(jobject);
				StringEntity entity = new StringEntity(jobject.toString());

				request.setEntity(entity);

				HttpResponse response = client.execute(request);

				// A body without a "data" array, or an item without "name" or "id", throws a
				// JSONException caught below, keeping only the maps added before it.
				if (response != null) {
					responseBody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responseBody);

					JSONObject jobj = new JSONObject(responseBody);
					jArray = jobj.getJSONArray("data");

					// Each id is stored as a string, so an id of 7 becomes "7" to fit the
					// string-valued map.
					for (int j = 0; j < jArray.length(); j++) {
						JSONObject job = jArray.getJSONObject(j);
						String sub_category = job.getString("name");
						int id = job.getInt("id");
						System.out.println(id + " " + sub_category);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", sub_category);
						map.put("id", String.valueOf(id));

						subCategoryList.add(map);
					}

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Always returns null; the parsed results are reachable only through subCategoryList.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed whether or not the request succeeded, because every failure is caught
			// inside doInBackground.
			pDialog.dismiss();

		}
	}

}
