/*
 * Drives the compose screen. onCreate reads the session's name, token and user id, fills the
 * category spinner from the category list passed in the launching intent, and swaps in a
 * sub-category list when the chosen category has one. The chosen category id, sub-category id and
 * language label are kept in fields that PostMessage reads on a background thread to build its
 * JSON request. Inbox, draft and sent screens are opened for a result under request code 1, and
 * the text they return replaces the message box. Logout, posting and category fetching each send a
 * JSON body to the same service endpoint through an AsyncTask that shows a non-cancelable progress
 * dialog while it runs.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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
import org.json.JSONObject;

/**
 * Clicks reach onClick only from views registered with setOnClickListener(this), and each branch
 * compares the clicked view to a stored field; onCreate registers only back_btn.
 */
public class LoginHome extends Activity implements View.OnClickListener{

	Button sent, draft, save, logout_user, inbox;
	Spinner spn_category, spn_subcategory;
	RadioGroup radiolanguage, rgroup;
	ImageButton logout, settings, back_btn, search;
	RadioButton b, btn_value;
	Context context;
	SessionManager session;
	/**
	 * The spinner listeners set cat_id and subcat_id, and the language radio group sets
	 * checked_value; all three are read later when a message is posted.
	 */
	String name, id, accesstoken, responsebody, checked_value,cat_id, subcat_id;
	String message;
	String error_code;
	/**
	 * selectedid is shared by onCreate and the settings dialog, and each overwrites it with the id
	 * of its own checked button.
	 */
	int selectedid;
	/**
	 * jObject holds the body of the last post or logout request and jobject that of the category
	 * request; each task rebuilds it before sending.
	 */
	JSONObject jObject, jobject;
	/**
	 * Each map carries cat_id, cat_name and a subcat list of maps keyed id and name; the listeners
	 * below depend on exactly these keys.
	 */
	ArrayList<HashMap<String, Object>> values;
	EditText msg_box;
	TextView user_name;
	TextView user;
	/**
	 * userName is passed to InboxSMS as the User extra.
	 */
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login_home);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		spn_category = (Spinner) findViewById(R.id.spn_category);
		spn_subcategory = (Spinner) findViewById(R.id.spn_subcategory);
		radiolanguage = (RadioGroup) findViewById(R.id.radio_language);
		inbox = (Button) findViewById(R.id.btn_inbox);
		draft = (Button) findViewById(R.id.btn_draft);
		sent = (Button) findViewById(R.id.btn_sent);
		save = (Button) findViewById(R.id.btn_Save);	
		user_name = (TextView) findViewById(R.id.user_name);
		msg_box = (EditText) findViewById(R.id.login_edit_msg_box);
		logout_user = (Button) findViewById(R.id.btn_cancel);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		session = new SessionManager(getApplicationContext());
		// The cast is unchecked, so the extra stored under Categories must have the map shape
		// described on the values field.
		values = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("Categories");
		System.out.println("Getting Access---->"+values);
		session.checkLogin();
		//set user data
		if(session.isLoggedIn()){
			session.checkLogin();
			HashMap<String, String> user_info = session.getUserDetails();
			name = user_info.get("name");
			System.out.println(name);
		}
		// The token and user id are read whether or not isLoggedIn returned true, and both feed
		// the post and logout requests.
		HashMap<String, String> user = session.getUserDetails();
		accesstoken = user.get("access_token");
		id = user.get("user_id");
		//set category spinner 
		SimpleAdapter adpt = new SimpleAdapter(this, values, R.layout.custom_spinner,new String[] {"cat_name" },new int[] {R.id.spn_val });
		spn_category.setPrompt("Select Category");
		spn_category.setAdapter(adpt);
		// Selecting a category stores its cat_id and rebuilds the sub-category spinner from that
		// entry's subcat list, with a new adapter and listener every time.
		spn_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> o = (HashMap<String, Object>) spn_category.getItemAtPosition(position);				
				cat_id = o.get("cat_id").toString();
				System.out.println("cat_id--"+cat_id);
				String val = o.get("cat_name").toString();
				System.out.println(val);
				// subcat must be a list, possibly empty. For example, two entries show the
				// sub-category spinner with two names, and an empty list hides it.
				ArrayList<HashMap<String, String>> subcats = (ArrayList<HashMap<String, String>>) o.get("subcat");
				System.out.println("arr"+subcats);				
				if (subcats.size()>0) {
					spn_subcategory.setVisibility(View.VISIBLE);
					SimpleAdapter adpt = new SimpleAdapter(LoginHome.this, subcats, R.layout.custom_subcategory,new String[] {"name" },new int[] {R.id.spn_subval });
					spn_subcategory.setAdapter(adpt);
					// A Spinner also reports its initial selection, so subcat_id takes the first
					// sub-category's id without any tap.
					spn_subcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> o = (HashMap<String, Object>) spn_subcategory.getItemAtPosition(position);				
							subcat_id = o.get("id").toString();
							System.out.println("sub cat_id--"+subcat_id);
							String val = o.get("name").toString();
							System.out.println("sub cat_name--"+val);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}				
					});
				}
				else {
					spn_subcategory.setVisibility(View.GONE);
					// Clearing subcat_id stops an id from the previous category being sent;
					// JSONObject.put with a null value removes the key, so the request then has no
					// subcat_id.
					subcat_id = null;
				}
			}				

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		//set required language
		selectedid = radiolanguage.getCheckedRadioButtonId();
		btn_value = (RadioButton) findViewById(selectedid);
		checked_value = btn_value.getText().toString();
		System.out.println("Checked--->"+checked_value);
		radiolanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current id rather than checkedId; both name the same button at
				// this point.
				int selected = radiolanguage.getCheckedRadioButtonId();
				btn_value = (RadioButton) findViewById(selected);
				checked_value = btn_value.getText().toString();
				System.out.println(checked_value);
			}
		});
	}

	//onCreateOptionsMenu
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_sms, menu);
		return true;
	}

	//onclick cancel button go back
	public void onCancel(View v){
		finish();			
	}

	@Override
	public void onClick(View v) {
		//back navigation
		if(v==back_btn){
			// Converts 50 dp to pixels for the screen density; at density 2.0 this gives 100 px.
			int slideOutRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()); 
			// The margin is handed to SlideoutActivity.prepare before MenuActivity starts, and the
			// zero transitions replace the default animation.
			SlideoutActivity.prepare(this, R.id.back_btn, slideOutRightMargin);
			startActivity(new Intent(LoginHome.this,MenuActivity.class));
			overridePendingTransition(0,0);
		}
		//Logout user
		if(v==logout){
			// When logged in, a confirm dialog runs LogoutUser only on Yes; otherwise the sign-in
			// screen opens.
			if(session.isLoggedIn()){
				Toast.makeText(LoginHome.this,"You are already Logged in",
						Toast.LENGTH_LONG).show();
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginHome.this);
				builder.setTitle("Logout Alert!");
				builder.setMessage("Do you want to logout ?");
				builder.setIcon(R.drawable.ic_up);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogoutUser log_out = new LogoutUser();
						log_out.execute();
					}						
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();							
					}						
				});
				builder.show();		
			} 
			else {
				Intent intent = new Intent(LoginHome.this, SignInActivity.class);
				startActivity(intent);
			}				
		}
		//settings navigation functionality implement
		if(v==settings){
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");			
			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);	
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The stored language type uses 1 for English, 2 for Hindi and 3 for both. With
			// nothing saved it defaults to 3, and the matching button is checked before the dialog
			// shows.
			int check =	preferences.getInt("type", 3);
			if(check == 1){
				rgroup.check(R.id.setting_english);
			}else if(check == 2){
				rgroup.check(R.id.setting_hindi);
			}else if(check == 3){
				rgroup.check(R.id.setting_both);
			}
			// Reads back the button just checked so that checked_value matches the stored
			// preference.
			selectedid = rgroup.getCheckedRadioButtonId();
			btn_value = (RadioButton) dialog.findViewById(selectedid);
			checked_value = btn_value.getText().toString();
			System.out.println("Checked--->"+checked_value);
			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){	
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					checked_value = btn_value.getText().toString();
					System.out.println("Checked--->"+checked_value);
					Toast.makeText(LoginHome.this,"Language changed. "+checked_value +" language selected",Toast.LENGTH_LONG).show();
					// Change the default setting
					final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					final SharedPreferences.Editor editor = preferences.edit();
					// Maps the checked id to the same 1–3 codes read above, and type stays 0 if
					// the id matches none. commit writes synchronously before the dialog closes.
					int type = 0;
					switch (checkedId) {
					case R.id.setting_english:
						type = 1;
						break;
					case R.id.setting_hindi:
						type = 2;
						break;
					case R.id.setting_both:
						type = 3;
						break;
					}
					editor.putInt("type", type);
					editor.commit();
					// Any of the three language choices dismisses the dialog, so a single tap both
					// saves and closes.
					switch(checkedId){
					case R.id.setting_english:
						dialog.dismiss();
						break;
					case R.id.setting_hindi:
						dialog.dismiss();
						break;
					case R.id.setting_both:
						dialog.dismiss();
						break;
					}
				}
			});
			dialog.show();
		}
		if(v==search){
			Intent intent = new Intent(LoginHome.this, SearchActivity.class);
			startActivity(intent);				
		}
	}	

	//intent for activity result to get inbox sms value
	public void getInboxMsg(View view) {
		Intent intent = new Intent(this, InboxSMS.class);
		intent.putExtra("User", userName);
		startActivityForResult(intent, 1);					
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replaces the message box with the returned result extra; any other result
		// leaves the box unchanged.
		if (requestCode == 1) {
			if(resultCode == RESULT_OK){
				String result=data.getStringExtra("result");
				System.out.println(result);
				msg_box.setText(result);
			}
		}
	}

	//intent for activity result to get draft sms value
	public void getDraftMsg(View view) {
		Intent intent = new Intent(this, DraftSMS.class);
		startActivityForResult(intent, 1);				
	}

	//intent for activity result to get sent sms value
	public void getSentMsg(View view) {
		Intent intent = new Intent(this, SentSMS.class);
		startActivityForResult(intent, 1);		
	}

	//Method for saving data on server
	public void saveOnServer(View view){
		// length() counts characters, so a 21-character message is posted and a 20-character one
		// only shows the toast.
		if (msg_box.length()>20) {
			PostMessage msg = new PostMessage();
			msg.execute();
		}
		else {
			Toast.makeText(getApplicationContext(), "Message length should not be less the 20 words.", Toast.LENGTH_SHORT).show();
		}
	}
	//Class for Post message to server
	class PostMessage extends AsyncTask<String, Integer, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LoginHome.this);
			dialog.setMessage("Posting your messages");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(
					"https://sms-service.example/service_app.php");
			try {
				jObject = new JSONObject();
				jObject.put("method", "add_sms");
				// Fields set on the UI thread are read here, so the request uses their values at
				// the moment the task runs.
				jObject.put("message", msg_box.getText().toString());
				jObject.put("language", checked_value);
				jObject.put("token", accesstoken);
				jObject.put("user_id", id);
				jObject.put("cat_id", cat_id);
				jObject.put("subcat_id", subcat_id);	
				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				// The reply's message text decides the toast: success clears the box, the wait
				// message is repeated, and any other text shows nothing. UI work goes through
				// runOnUiThread because this code runs off the main thread.
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responsebody);
					JSONObject jobj = new JSONObject(responsebody);
					String infoMsg = jobj.getString("message");					
					System.out.println(infoMsg);
					if(infoMsg.equals("Message Updated successfully")){						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LoginHome.this, "Message successfully upload.", Toast.LENGTH_LONG).show();
								msg_box.setText("");
							}
						});
					}
					if (infoMsg.equals("Please Wait a minute if you want to proceed another message.")) {
						runOnUiThread(new Runnable() {					
							@Override
							public void run() {
								Toast.makeText(LoginHome.this, "Please Wait a minute if you want to proceed another message.", Toast.LENGTH_LONG).show();
							}
						});
					}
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
			dialog.cancel();
		}
	}

	public void onLogoutUser(View view){

	}
	//Class for LogOut user
	class LogoutUser extends AsyncTask<String, Integer, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LoginHome.this);
			dialog.setMessage("Signout the user");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(
					"https://sms-service.example/service_app.php");
			try {
				jObject = new JSONObject();
				jObject.put("method", "logout");
				jObject.put("token", accesstoken);				
				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responsebody);
					JSONObject jobj = new JSONObject(responsebody);
					message = jobj.getString("message");
					// getString throws if err-code is absent, which skips both checks below and
					// lands in the catch.
					error_code = jobj.getString("err-code");
					System.out.println(message);
					System.out.println(error_code);
					if (message.equals("You have been logged out successfully.")) {
						// Clears the session through SessionManager and then closes this screen
						// before the toast is queued.
						session.logoutUser();
						finish();
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								Toast.makeText(LoginHome.this, "You have been logged out successfully.", Toast.LENGTH_LONG).show();								
							}
						});
						
					}
					else if(message.equals("Your session has beed expired. Kindly login again.")){						
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(LoginHome.this);
								builder.setTitle("Clear Cache !").setMessage("Your session has been expired, Do you want to clear your cache for login again ?");
								builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Choosing Yes hands off to ClearAppData; choosing No only
										// closes the dialog.
										ClearAppData.getInstance().clearApplicationData();										
									}
								})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();										
									}
								}).show();
							}
						});
					}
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
			dialog.cancel();
		}
	}

	//Class for Get the list of category
	public class SelectLanguage extends AsyncTask<String, Integer, String>{
		ProgressDialog pDialog;
		/**
		 * Holds the unparsed category reply, or stays null if the request failed.
		 */
		String res;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LoginHome.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Getting categories from server.");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(
					"https://sms-service.example/service_app.php");
			try {
				jobject = new JSONObject();
				jobject.put("method", "get_category");
				jobject.put("language", checked_value);
				System.out.println(jobject);
				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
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
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}		
	}
}
