/*
 * Lets the user search messages on a remote service and opens a result screen, while also offering
 * login, a slide-out menu and a language setting. onCreate reads the category list passed in by
 * the caller and the device id, which later go out with the search request and the next screen's
 * intent. onSearchMessages starts SearchMessage, which posts the query as JSON, flattens the
 * returned messages into a list of string maps in the shared values field and starts SearchResult
 * with them. The settings dialog stores the chosen language code in default SharedPreferences and
 * keeps the chosen label in checked_value, which SelectLanguage sends as its language parameter.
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
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class SearchActivity extends Activity implements View.OnClickListener {
	ImageButton signin, back_btn, search, settings;
	Context context;
	TextView user;
	EditText search_string;

	RadioButton  btn_value;
	/**
	 * Label text of the radio button last picked in the settings dialog; written by the dialog
	 * listener and read by SelectLanguage.
	 */
	String checked_value;
	String rb_value;
	RadioGroup rgroup;
	String responsebody, name;

	JSONObject jObject,jobject;
	
	/**
	 * imei is filled once in onCreate and sent as device_id with every search; the other fields
	 * hold the last message parsed.
	 */
	String imei, phone_number,user_name,message,like,liked,post_time;

	APPUtility utility = new APPUtility();
	SessionManager session;
	JSONArray jArray,jSubArray;

	/**
	 * One map per found message; reused across searches and handed whole to SearchResult as an
	 * intent extra.
	 */
	ArrayList<HashMap<String, String>> values;
	int selectedid;
/*---------------------------------Pagination ---------------------///////////////////*/
	String no_of_page,selected_page;
	/*----------------------CATEGORY-----------------*/
	String err_code;
	
	/**
	 * Category list received from the calling screen, kept only to be passed on unchanged to
	 * LoginHome and SearchResult.
	 */
	ArrayList<HashMap<String, Object>> categories;
	HashMap<String,Object> map;
	String category,sub_category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// can only set the title layout after the content exists, so these three calls must stay
		// in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_screen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);

		session = new SessionManager(getApplicationContext());
		System.out.println(session.isLoggedIn());
		
		/*----------------Category Values-------------*/
		/** Getting the category list*/
		Intent i=getIntent();
		// Unchecked cast of the serialized extra; if the caller sent no "Categories" extra this is
		// null and null is what gets forwarded later.
		categories=(ArrayList<HashMap<String, Object>>) i.getSerializableExtra("Categories");
		
		/*///////////Login Check///////////////*/
		if (session.isLoggedIn()) {
			session.checkLogin();

			// get user data from session
			HashMap<String, String> user = session.getUserDetails();

			// name is only set when a session is logged in; otherwise it stays null.
			name = user.get("name");
			System.out.println("search---->" + name);

		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Read once here; SearchMessage uses the stored value rather than asking the
		// TelephonyManager again.
		imei = tm.getDeviceId();
		phone_number = tm.getLine1Number();
		System.out.println("DEVICE_NO---->" + imei);
		System.out.println("PHONE_NO---->" + phone_number);

		values = new ArrayList<HashMap<String, String>>();
		signin = (ImageButton) findViewById(R.id.img_login);
		search_string = (EditText) findViewById(R.id.search_value);

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);


	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sms, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		
		if (v == back_btn) {
			// Converts 50 dip to pixels for the current screen, so on a display with density 2.0
			// the panel width passed on is 100 px.
			int myPanelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

			SlideoutActivity.prepare(SearchActivity.this, R.id.back_btn, myPanelWidth);
			Intent intent = new Intent(SearchActivity.this, MenuActivity.class);

			startActivity(intent);
			// Passing 0 for both animations turns off the default activity transition.
			SearchActivity.this.overridePendingTransition(0, 0);
		}

		if (v==signin) {
			
			if (session.isLoggedIn()) {
				Toast.makeText(SearchActivity.this, "You are already Logged in",Toast.LENGTH_LONG).show();
				
				/*----------------Passing category value to Login Screen-----------------*/
				
				System.out.println("cat_list---->" + categories);
				Toast.makeText(SearchActivity.this, "You are already Logged in", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(SearchActivity.this, LoginHome.class);
				// A logged-in user goes to LoginHome with the category list; a logged-out one goes
				// to SignInActivity without it.
				intent.putExtra("Categories", categories);
				
				startActivity(intent);
			} else {
				Intent intent = new Intent(SearchActivity.this, SignInActivity.class);

				startActivity(intent);

			}
		}
		
		if (v==search) {
			Toast.makeText(SearchActivity.this, "You are already in Search Screen.",Toast.LENGTH_SHORT).show();
		}
		
		
		if (v==settings) {
			
			final Dialog dialog = new Dialog(SearchActivity.this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");
			rgroup = (RadioGroup) dialog
					.findViewById(R.id.setting_radio_group);
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Stored code: 1 English, 2 Hindi, 3 both; with nothing stored it defaults to 3, and
			// any other stored value leaves no button checked.
			int value = preferences.getInt("type", 3);
			
			// 1 = English, 2 = Hindi, 3 = both
			if (value == 1) {
				rgroup.check(R.id.setting_english);
			} else if (value == 2) {
				rgroup.check(R.id.setting_hindi);
			} else if (value == 3) {
				rgroup.check(R.id.setting_both);
			}
			
			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Reads the checked button back from the group and takes its label, so the
					// text sent later as the language is whatever the layout shows on that button.
					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value= (RadioButton) dialog
							.findViewById(selectedid);
					checked_value=btn_value.getText().toString();
					System.out.println(checked_value);
					Toast.makeText(SearchActivity.this,
							 "Language changed. "+checked_value+" " + "language selected", Toast.LENGTH_LONG)
							.show();
					// Starts at 0, so a checked id outside the three known buttons stores 0 and
					// keeps the dialog open; on the next opening that value checks no button.
					int selected = 0;
					switch (checkedId) {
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
					default:
						break;
					}
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("type", selected);
					// commit writes synchronously, so the new code is in place before the next
					// read of "type".
					editor.commit();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Posts a get_category request carrying checked_value as the language while a non-cancelable
	 * progress dialog blocks the screen.
	 */
	public class SelectLanguage extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;
		String res;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SearchActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Getting categories from server.");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://sms-service.example/service_app.php");
			try {
				jobject = new JSONObject();
				jobject.put("method", "get_category");
				jobject.put("language",checked_value);

				System.out.println(jobject);
				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				if (response != null) {
					// The reply is kept only in res; doInBackground always returns null, so
					// onPostExecute gets nothing from it.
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

			// Every exception is caught above, so execution always reaches here and onPostExecute
			// still dismisses the dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}

	}
	
	/**
	 * Takes a View, matching the signature a layout onClick attribute requires; an empty field
	 * shows a toast and sends no request.
	 */
	public void onSearchMessages(View v){
		if(search_string.length()>0)
		{
			new SearchMessage().execute();
		}
		else{
			Toast.makeText(SearchActivity.this, "Enter Something for search", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the search request off the main thread and, when a reply arrives, builds the result
	 * list and opens SearchResult from doInBackground.
	 */
	class SearchMessage extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SearchActivity.this);
			dialog.setMessage("Searching messages.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://sms-service.example/service_app.php");
			try {
				jObject = new JSONObject();
				jObject.put("method", "search");
				jObject.put("search_item", search_string.getText().toString());
				// Always sent as 0 from this screen.
				jObject.put("number", 0);
				jObject.put("device_id", imei);
				System.out.println(jObject);

				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());
					// The connection manager is shut down as soon as the body is read, before any
					// parsing, so a parse failure below leaves no open connection.
					client.getConnectionManager().shutdown();
					System.out.println("RES------>" + responsebody);
					
					JSONObject jobj = new JSONObject(responsebody);
					// Page count and current page come back as strings and are kept as strings
					// through to the intent extras.
					no_of_page=jobj.getString("no_of_pages");
					selected_page=jobj.getString("selected_page_no");
					System.out.println("no_of_pages"+no_of_page);
					System.out.println("selecte_page_no "+selected_page);

					JSONArray jArray = jobj.getJSONArray("message");

					// drop the results of any earlier search
					values.clear();

					for (int i = 0; i < jArray.length(); i++) {
						// Any missing key in an entry throws JSONException; the generic catch
						// swallows it, so no result screen opens and the list keeps the entries
						// already added.
						JSONObject jObj = jArray.getJSONObject(i);
						user_name = jObj.getString("name");
						message = jObj.getString("sms");
						like=jObj.getString("liked");
						// like holds the JSON "liked" value and liked holds the JSON "like" value,
						// so the map key "liked" ends up with JSON "like" and vice versa.
						liked=jObj.getString("like");
						post_time=jObj.getString("time");
						System.out.println(user_name);
						System.out.println(message);
						System.out.println("len->"+message.length());
						System.out.println(liked);
						System.out.println(post_time);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("user", user_name);
						map.put("message", message);
						map.put("liked", liked);
						map.put("like", like);
						// Page data is copied into every row, so each map carries the same
						// no_of_pages and selected_page_no.
						map.put("no_of_pages", no_of_page);
						map.put("selected_page_no", selected_page);
						// Length as a decimal string, so a message "hello" stores "5".
						map.put("msg_length", ""+message.length());
						map.put("post_time", post_time);
						map.put("message_id", jObj.getString("id"));
						map.put("Categorie_name", jObj.getString("category"));

						values.add(map);
						
					}

					Intent intent = new Intent(SearchActivity.this,
							SearchResult.class);
					
					// The extra key is spelled "search_reslut"; the receiving screen must use
					// exactly this key.
					intent.putExtra("search_reslut", values);
					
					
					/*----------------Passing category value to Result Screen-----------------*/
					intent.putExtra("Categories", categories);
					System.out.println("passing-->" + categories);
					
					/*------------------Passing Paginaion Value to Result Screen---------------*/
					
					intent.putExtra("no_of_pages", no_of_page);
					intent.putExtra("selected_page_no", selected_page);
					// The query text is sent along with the page numbers so the result screen has
					// everything it needs to repeat the request.
					intent.putExtra("search_item", search_string.getText().toString());

					startActivity(intent);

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

		@Override
		protected void onPostExecute(String result) {
			// Runs after doInBackground whether or not the request or parsing failed, so the
			// progress dialog is always removed.
			dialog.cancel();

		}

	}
}
