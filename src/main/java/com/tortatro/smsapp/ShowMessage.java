/*
 * Shows one page of SMS messages for a category, fetched as JSON over HTTP POST, and lets the user
 * page through them, like or favourite a message, or share text to a Facebook wall. onCreate reads
 * the category from the launching Intent and starts FetchMessages. FetchMessages builds a request
 * from Intent extras, the stored language choice and the page index in number, and rebuilds the
 * list adapter from the reply. The paging buttons, the page picker and pull-to-refresh all change
 * number or refreshCheck and start a new FetchMessages. The inner tasks share activity fields
 * (jobject, responseBody, values, message_id), so whichever task runs last overwrites them.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telveto.android.slideout.SlideoutActivity;
import com.markupartist.android.widget.PullToRefreshListView;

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
 * Activity that also acts as the click listener for every header and paging button registered in
 * onCreate.
 */
public class ShowMessage extends Activity implements View.OnClickListener {
	ListView message_list;
	PullToRefreshListView msg_list;
	JSONArray jArray;
	
	JSONObject jobject;
	Dialog dialog;
	RadioGroup rgroup;
	RadioButton btn_value;
	int selectedid;
	String checked_value;
	String msg_length;
	Context context;
	String name;
	String user_name;
	String message;
	String post_time;
	String html_msg;
	SessionManager session;
	/**
	 * Rows for the list adapter, one map per message; FetchMessages replaces this list on every
	 * reply, so it only ever holds the current page.
	 */
	ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
	int len;
	String rb_value;
	QuickAction mQuickAction;

	/**
	 * Loads a banner ad each time the activity returns to the foreground; the try block stops a
	 * missing ad view or ad failure from crashing the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Create an ad.
		try {
			AdView adView =(AdView)findViewById(R.id.adView2);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout can only be set
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.show_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		user=(TextView)findViewById(R.id.user_name);
		list_title=(TextView)findViewById(R.id.list_header);
		msg_list=(PullToRefreshListView)findViewById(R.id.message_list);

		signin=(ImageButton)findViewById(R.id.img_login);
		back_btn=(ImageButton)findViewById(R.id.back_msg);
		menu_btn = (ImageButton) findViewById(R.id.back_btn);
		menu_btn.setOnClickListener(this);
		msg_next=(Button)findViewById(R.id.next_message);
		msg_page=(Button)findViewById(R.id.page_message);
		msg_prev=(Button)findViewById(R.id.prev_message);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		msg_next.setOnClickListener(this);
		msg_prev.setOnClickListener(this);
		msg_page.setOnClickListener(this);

		// Category name and the serialized category list come from the launching Intent; the list
		// is kept in value only to be forwarded to LoginHome.
		list_title.setText(getIntent().getStringExtra("Categorie_name"));
		value = (ArrayList<HashMap<String, Object>>)getIntent().getSerializableExtra("Categories");

		session = new SessionManager(getApplicationContext());
		// name is filled only for a logged-in session and stays null otherwise.
		if(session.isLoggedIn()){
			session.checkLogin();
			name = session.getUserDetails().get("name");
		}

		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// Lifting the thread policy lets network calls made on the UI thread, such as postToWall
		// from the Facebook login callback, run without NetworkOnMainThreadException.
		if (Build.VERSION.SDK_INT > 8) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		}

		// Device id and line number identify this device to the server; imei goes into every
		// request as device_id.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		phone_number=tm.getLine1Number();
		cat_message_id=getIntent().getStringExtra("Item_ID");
		Categorie_name=getIntent().getStringExtra("Categorie_name");
		// First load uses number 0, so page one is requested.
		FetchMessages messages = new FetchMessages();
		messages.execute();
		/**
		 *  Add a OnRefreshListener to the list. 
		 * This listener will be invoked whenever the user wants the list to be refreshed.
		 *
		 */
		getListView().setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With refreshCheck at 1, FetchMessages.onPreExecute skips the blocking progress
				// dialog, because the pull header shows its own progress until onRefreshComplete
				// runs in onPostExecute.
				refreshCheck=1;
				FetchMessages messages =new FetchMessages();
				messages.execute();

			}
		});
	}

	private PullToRefreshListView getListView() {
		return msg_list;
	}
	private Facebook facebook;
	/**
	 * Permission requested during Facebook authorization so the app can write to the user's feed.
	 */
	private static final String[] PERMISSIONS =
		{"publish_stream"};

	/**
	 * Posts messageToPost directly when a Facebook session is valid; otherwise authorization runs
	 * first and LoginDialogListener.onComplete posts once it succeeds.
	 */
	public void postOnFacebook() {
		if (!facebook.isSessionValid()) {
			loginAndPostToWall();    
		}else{
			postToWall(messageToPost);      
		}
	}
	/**
	 * Text to share; it must be set before postOnFacebook, since the login callback skips posting
	 * while it is null.
	 */
	private String messageToPost;

	public void loginAndPostToWall() {
		facebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}

	/**
	 * Posts to me/feed and reports through a toast; null, empty or "false" replies count as a
	 * blank response, anything else as success. The activity is finished after the attempt whether
	 * it succeeds or throws.
	 */
	public void postToWall(String message) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);  
		parameters.putString("description", "topic share"); 
		System.out.println(parameters);
		try {
			facebook.request("me");
			String response = facebook.request("me/feed", parameters , 
					"POST");
			Log.d("Tests", "got response: " + response);
			if (response == null || response.equals("") || 
					response.equals("false")) {
				showToast("Blank response.");
			}
			else {
				showToast("Message posted to your facebook wall!");    
			}

			finish();
		} catch (Exception e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
			finish();

		}
	}

	/**
	 * Callbacks for the Facebook authorization dialog started in loginAndPostToWall; every failure
	 * or cancel path shows a toast and closes the activity.
	 */
	public class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			if (messageToPost != null){
				// only post when there is a message waiting to be posted
				postToWall(messageToPost);
				System.out.println("Post on wall success");
			}
		}

		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");
			ShowMessage.this.finish();
		}
		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
			ShowMessage.this.finish();
		}
		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			ShowMessage.this.finish();
		}
	}
	/**
	 * Uses the application context so the toast stays valid even when the activity is finishing.
	 */
	private void showToast(String message){
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * message_id must be set to the target message before FavoutiteMessage or LikeMessage is
	 * executed, because both send it as sms_id.
	 */
	String message_id,like,liked;
	String subcat_message_id;
	String err_code,responseBody,phone_number;
	/**
	 * Asks the server to add message_id to this device's favourites, showing a non-cancelable
	 * dialog while the request runs.
	 */
	public class FavoutiteMessage extends AsyncTask<String, Integer, String> 
	{
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(ShowMessage.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Going to be favourite your message.");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}
		@Override
		protected String  doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://sms-service.example/service_app.php");
			try 
			{
				// Request body is a JSON object whose method field tells the service which action
				// to perform.
				jobject = new JSONObject();
				jobject.put("method", "get_favourite");
				jobject.put("sms_id", message_id);
				jobject.put("device_id", imei);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if(response!=null)
				{
					// The entity is read fully before the connection manager is shut down, because
					// the body cannot be read once connections are closed.
					responseBody = EntityUtils.toString(response.getEntity());
					client.getConnectionManager().shutdown();
					JSONObject jobj;
					jobj = new JSONObject(responseBody);
					final String  res= jobj.getString("data");
					// Only these two exact reply strings produce feedback; toasts are posted to
					// the UI thread because doInBackground runs on a worker thread. Any other
					// reply, or an exception, only dismisses the dialog.
					if(res.equals("You Successfully add this message in your Favourite Category"))
					{
						ShowMessage.this.runOnUiThread(new Runnable() {

							@Override
							public void run() 
							{
								Toast.makeText(ShowMessage.this, "You Successfully add this message in your Favourite Category.", Toast.LENGTH_SHORT).show();
							}
						});
					}
					if(res.equals("Already Selected"))
					{

						ShowMessage.this.runOnUiThread(new Runnable() {

							@Override
							public void run() 
							{
								Toast.makeText(ShowMessage.this, "Already Selected.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} 
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Always dismisses the dialog, even after an exception, because doInBackground catches
		 * everything and returns null.
		 */
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}
	/**
	 * Sends a like for message_id from this device and reports the outcome with toasts.
	 */
	public class LikeMessage extends AsyncTask<String, Integer, String> 
	{
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(ShowMessage.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Like your message");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}
		@Override
		protected String  doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://sms-service.example/service_app.php");
			try 
			{
				jobject = new JSONObject();
				jobject.put("method", "get_like");
				jobject.put("sms_id", message_id);
				jobject.put("device_id", imei);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if(response!=null)
				{
					responseBody = EntityUtils.toString(response.getEntity());
					client.getConnectionManager().shutdown();
					JSONObject jobj;
					jobj = new JSONObject(responseBody);
					final String  res= jobj.getString("data");
					// getString throws when err-code is missing; the catch below then swallows it
					// and no toast is shown.
					final String  error_code= jobj.getString("err-code");

					// The two checks are independent: the "Already Like" text and an err-code of
					// "0" each raise their own toast.
					if(res.equals("Already Like"))
					{
						ShowMessage.this.runOnUiThread(new Runnable() {

							@Override
							public void run() 
							{
								Toast.makeText(ShowMessage.this, "You already liked this message.", Toast.LENGTH_SHORT).show();
							}
						});
					}
					if(error_code.equals("0"))
					{
						ShowMessage.this.runOnUiThread(new Runnable() {

							@Override
							public void run() 
							{
								Toast.makeText(ShowMessage.this, "Liked", Toast.LENGTH_SHORT).show();
							}
						});
					}

				}
			} 
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	TextView msg_header;
	String msg;
	ImageButton settings,search,menu_btn,signin;
	Button msg_next,msg_prev,msg_page;

	@Override
	public void onClick(View v) {
		if(v==back_btn){
			onBackPressed();
		}
		// Prepares the slide-out transition with a 50dp visible strip, converted to pixels for the
		// current screen density, before opening the menu without animation.
		if (v == menu_btn) {
			float px = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
					.getDisplayMetrics());
			SlideoutActivity.prepare(this, R.id.back_btn, (int) px);

			startActivity(new Intent(this, MenuActivity.class));
			overridePendingTransition(0, 0);
		}
		// A logged-in user is sent to LoginHome with the category list from the launching Intent;
		// others go to sign-in.
		if (v == signin) {
			if(session.isLoggedIn()){
				Toast.makeText(this,"You are already Logged in",Toast.LENGTH_LONG).show();
				Intent intent = new Intent(ShowMessage.this, LoginHome.class);
				intent.putExtra("Categories", value);
				startActivity(intent);
			}else{
				Intent intent = new Intent(ShowMessage.this, SignInActivity.class);
				startActivity(intent);
			}
		}
		if(v==msg_next)
		{
			// number is a zero-based page index and no_of_page a count, so the last page is
			// no_of_page minus 1. With no_of_page "5": number 3 advances to 4 and fetches; at 4
			// the button is disabled instead.
			if(number<Integer.parseInt(no_of_page)-1)
			{
				number=number+1;
				FetchMessages messages = new FetchMessages();
				messages.execute();
			}
			else
			{
				Toast.makeText(this, "There are not more messages.", Toast.LENGTH_SHORT).show();
				msg_next.setBackgroundResource(R.drawable.next_n);
				msg_next.setEnabled(false);
			}

		}
		if(v==msg_prev)
		{
			if(number>0)
			{
				// selected_page is the server's zero-based index of the page it last returned.
				// With number 3 and selected_page "3", number becomes 2 and page three is fetched.
				if(number>=Integer.parseInt(selected_page))
				{
					number=Integer.parseInt(selected_page)-1;
					FetchMessages messages = new FetchMessages();
					messages.execute();
				}
				else
				{
					Toast.makeText(this, "There are not more messages.", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "There are not more messages.", Toast.LENGTH_SHORT).show();
			}
		}
		if(v==msg_page)
		{
			int no_of_radioButtons;
			// page count is taken from the "current / total" button text
			String str=msg_page.getText().toString();
			// Splitting "2 / 5" on the slash gives " 5"; removing spaces yields 5 radio buttons.
			// This relies on the label written by FetchMessages.onPostExecute, since text without
			// a slash has no second part.
			String[] parts = str.split("/");
			String part = parts[1];
			no_of_radioButtons=Integer.parseInt(part.replace(" ", ""));
			Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.page_dialog);
			dialog.setTitle("Select page !");
			RadioGroup rg=(RadioGroup)dialog.findViewById(R.id.RadioGroup01);

			for(int radioId=0;radioId<no_of_radioButtons;radioId++)
			{
				RadioButton myRadioButton=new RadioButton(this);
				myRadioButton.setText("Page no " + (radioId+1));
				myRadioButton.setTextColor(Color.BLACK);
				myRadioButton.setButtonDrawable(null);
				// Each radio button's id equals its zero-based page index, so the checked id can
				// be used directly as number: choosing "Page no 3" sets number to 2.
				myRadioButton.setId(radioId);
				rg.addView(myRadioButton);	
			}

			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) 
				{
					int selectedid=group.getCheckedRadioButtonId();
					number=selectedid;
					dialog.dismiss();
					FetchMessages messages =new FetchMessages();
					messages.execute();
				}
			});	
			dialog.show();
		}

		// Language picker; the stored type 1, 2 or 3 (default 3) maps to English, Hindi or both
		// and preselects the matching radio button.
		if(v==settings)
		{
			dialog = new Dialog(this);   
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");
			rgroup=(RadioGroup)dialog.findViewById(R.id.setting_radio_group);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);     
			final int t = settings.getInt("type", 3);
			if(t==1)
			{
				rgroup.check(R.id.setting_english);
			}
			else if(t==2)
			{
				rgroup.check(R.id.setting_hindi);
			}
			else if(t==3)
			{
				rgroup.check(R.id.setting_both);
			}
			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) 
				{

					int type = 0;
					selectedid=rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton)dialog.findViewById(selectedid);
					checked_value=btn_value.getText().toString();
					// Changing language returns to the first page and starts a reload; the chosen
					// type is then written to default preferences, where FetchMessages reads it.
					number=0;
					FetchMessages messages = new FetchMessages();
					messages.execute();
					switch (checkedId) 
					{
					case R.id.setting_english:
						type = 1;
						dialog.dismiss();
						break;
					case R.id.setting_hindi:
						type = 2;
						dialog.dismiss();
						break;
					case R.id.setting_both:
						type = 3;
						dialog.dismiss();
						break;
					}

					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());     
					SharedPreferences.Editor editor;
					editor = settings.edit();

					editor.putInt("type", type);
					editor.commit();


				}
			});	
			dialog.show();

		}
		if(v==search)
		{
			Intent intent = new Intent(ShowMessage.this, SearchActivity.class);
			startActivity(intent);
		}
	}
	String imei,cat_message_id;
	ImageButton back_btn;
	TextView user,list_title;

	/**
	 * Downloads one page of messages and rebuilds the list and the paging controls from the reply.
	 */
	public class FetchMessages extends AsyncTask<String, Integer, String> 
	{
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The blocking dialog is shown only for fetches not started by pull-to-refresh;
			// pDialog stays null otherwise, which onPostExecute checks.
			if(refreshCheck==0)
			{
				pDialog = new ProgressDialog(ShowMessage.this);
				pDialog.setTitle("Please wait...");
				pDialog.setMessage("Getting messages from server.");
				pDialog.setCancelable(false);
				pDialog.setIndeterminate(false);
				pDialog.show();
			}

		}
		@Override
		protected String  doInBackground(String... params) 
		{
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://sms-service.example/service_app.php");
			try 
			{
				// The language is read on every run, so a preference change affects the next
				// fetch.
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ShowMessage.this);     
				int t = settings.getInt("type", 3);

				jobject = new JSONObject();
				jobject.put("device_id", imei);
				jobject.put("cat_id",cat_message_id );
				// subcat_id is sent only when the Intent carries it, narrowing the category to a
				// subcategory.
				if(getIntent().hasExtra("subcat_id"))
				{
					jobject.put("subcat_id",getIntent().getStringExtra("subcat_id") );
				}
				// number is the zero-based page index the server should return.
				jobject.put("number",number);

				if(t==1)
				{
					jobject.put("language", "english");
				}
				else if(t==2)
				{
					jobject.put("language", "hindi");
				}
				else if(t==3)
				{
					jobject.put("language", "both");
				}

				// A topuser_id extra switches the request to get_usermsg for that user's messages;
				// otherwise category messages are requested.
				if((getIntent().getStringExtra("topuser_id"))!=null)
				{
					jobject.put("userid",getIntent().getStringExtra("topuser_id"));
					jobject.put("method","get_usermsg");
				}
				else
				{
					jobject.put("method", "get_messages");
				}
				// message_value selects a listing mode sent as a flag field; values other than
				// latest, mostlike or general add nothing.
				if((getIntent().getStringExtra("message_value"))!=null)
				{
					if((getIntent().getStringExtra("message_value").equals("latest")))
					{
						jobject.put("latest","latest");
					}
					else if((getIntent().getStringExtra("message_value").equals("mostlike")))
					{
						jobject.put("mostlike", "mostlike");
					}
					else if((getIntent().getStringExtra("message_value").equals("general")))
					{
						jobject.put("general", "general");
						jobject.put("device_id", imei);
					}
				}

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if(response!=null)
				{
					responseBody = EntityUtils.toString(response.getEntity());
					client.getConnectionManager().shutdown();
					values = new ArrayList<HashMap<String, Object>>();
					JSONObject jobj = new JSONObject(responseBody);
					// Page count and selected page are kept as strings and parsed on use; they
					// stay null if no reply has been parsed, which onPostExecute checks.
					no_of_page = jobj.getString("no_of_pages");
					selected_page= jobj.getString("selected_page_no");
					jArray = jobj.getJSONArray("message");
					if(jArray.length()>0)
					{
						for(int i=0;i<jArray.length();i++)
						{

							JSONObject jObj = jArray.getJSONObject(i);
							user_name = jObj.getString("name");
							message = jObj.getString("sms");
							msg_id=jObj.getString("id");
							like=jObj.getString("liked");
							liked=jObj.getString("like");
							post_time=jObj.getString("time");
							// Html.fromHtml strips markup and decodes entities, so the list shows
							// plain text. msg_length is taken from the raw sms string, markup
							// included.
							html_msg=Html.fromHtml(message).toString();
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("user", user_name);
							map.put("message", convertToUpper(html_msg));
							map.put("message_id", msg_id);
							map.put("like",like);
							map.put("Categorie_name", jObj.getString("category"));
							map.put("no_of_pages", no_of_page);
							map.put("selected_page_no", selected_page);
							map.put("liked", liked);
							map.put("msg_length", ""+message.length());
							map.put("post_time", post_time);
							values.add(map);

						}
					}
					else
					{
						// An empty page shows "No Result!" and leaves the screen through
						// onBackPressed on the UI thread.
						ShowMessage.this.runOnUiThread(new Runnable() {

							@Override
							public void run() 
							{
								Toast.makeText(ShowMessage.this, "No Result!", Toast.LENGTH_SHORT).show();
								onBackPressed();
							}
						});
					}
				}
				else
				{
					Toast.makeText(ShowMessage.this, "No Result!", Toast.LENGTH_SHORT).show();
				}
			} 
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(pDialog!=null)
			{
			pDialog.dismiss();
			}
			getListView().onRefreshComplete();
			// Enables paging only after a parsed reply. With no_of_page "5" and number 4, number+1
			// equals 5, so next is disabled as the last page. The label shows selected_page+1, so
			// a zero-based 0 appears as "1 / 5".
			if(no_of_page!=null && number<Integer.parseInt(no_of_page))
			{
				msg_next.setEnabled(true);
				msg_page.setEnabled(true);
				if((number+1)==Integer.parseInt(no_of_page))
				{
					msg_next.setBackgroundResource(R.drawable.next_n);
					msg_next.setEnabled(false);
				}
				else
				{
					msg_next.setBackgroundResource(R.drawable.next_h);
				}
				msg_page.setText(String.valueOf(Integer.parseInt(selected_page)+1)+" / "+no_of_page);
				// Previous is enabled on any page after the first.
				if(number>0)
				{
					msg_prev.setEnabled(true);
					msg_prev.setBackgroundResource(R.drawable.previous_h);
				}
				else
				{
					msg_prev.setEnabled(false);
					msg_prev.setBackgroundResource(R.drawable.previous_n);
				}

			}
			else
			{
				msg_next.setEnabled(false);
				msg_next.setBackgroundResource(R.drawable.next_n);
				msg_page.setEnabled(false);
			}

			// A new adapter is set on every run, possibly with an empty list, which replaces the
			// rows of the previous page.
			MessageListViewAdapter adpt=new MessageListViewAdapter(ShowMessage.this, values);
			msg_list.setDividerHeight(10);
			msg_list.setAdapter(adpt);
		}
	}
	String no_of_page;
	String selected_page;
	String msg_id;
	/**
	 * Zero-based index of the page being requested; every paging path changes it before starting
	 * FetchMessages.
	 */
	int number=0;

	String Categorie_name;

	/**
	 * 0 shows the progress dialog during fetches; pull-to-refresh sets it to 1.
	 */
	int refreshCheck=0;
	/**
	 * Capitalizes the first letter of each whitespace-separated word: "hello world" becomes "Hello
	 * World". Every whitespace character becomes a single space in the output.
	 */
	public String convertToUpper(String msg)
	{
		StringBuilder output = new StringBuilder(msg.length());
		output.setLength(0);
		String[] words = msg.split("\\s");
		int len = words.length;
		for(int i=0;i<len;i++)
		{
			if (i > 0) { // Needed to add spaces
				output.append(" ");
			}
			// An empty word between two adjacent whitespace characters makes charAt(0) throw; the
			// catch skips it, but the space is already appended, so "a  b" becomes "A  B".
			try {
				output.append(Character.toUpperCase(words[i].charAt(0)))
				.append(words[i].substring(1));
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return output.toString();

	}
	/**
	 * Category list received from the launching Intent, passed on unchanged to LoginHome.
	 */
	ArrayList<HashMap<String, Object>> value;
}
