/*
 * Lets a user ask the server to email their password. requestForUsername, whose View parameter
 * suits a layout onClick handler, validates the typed address and, if it is valid, starts
 * ForgotDetail. ForgotDetail shows a progress dialog, posts a JSON request from a background
 * thread, toasts the server's outcome and then closes the dialog. The email_id field passes the
 * address between the two: isValidate writes it on the UI thread and doInBackground reads it, so
 * validation must run before the task starts. onClick also opens the slide-out menu from the back
 * button and a language dialog that saves the choice as an int under the preference key "type".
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telveto.android.slideout.SlideoutActivity;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements OnClickListener{

	ImageButton signin,search,settings,back_btn;
	String err_code;
	/**
	 * Raw reply body, written on the background thread by doInBackground.
	 */
	String responsebody;
	EditText email;
	String email_id;
	JSONObject jObject;
	/**
	 * Server's "message" value; doInBackground compares it against fixed strings and returns it as
	 * the task result.
	 */
	String res_message;
	Context context;
	
	//for change language
	String checked_value;
	RadioButton btn_value;
	RadioGroup rgroup;
	int selectedid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content; the custom title
		// layout is installed right after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.forgot_screen);
		
		//set title bar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		signin = (ImageButton)findViewById(R.id.img_login);
		email = (EditText)findViewById(R.id.forgot_username);
				
		back_btn = (ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sms, menu);
		return true;
	}
	
	public void onClick(View v) {
		if(v == back_btn){
			//open navigation drawer starts here.
			final int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		    SlideoutActivity.prepare(ForgotPasswordActivity.this,R.id.back_btn, width);
		    startActivity(new Intent(ForgotPasswordActivity.this,MenuActivity.class));
		    // Zero animation ids turn off the default activity transition for the menu.
		    overridePendingTransition(0, 0);
		    //open navigation drawer ends here.

		}
		if(v == signin){
			Intent intent = new Intent(ForgotPasswordActivity.this,SignInActivity.class);
			startActivity(intent);
		}
		if(v == search){
			Intent intent = new Intent(ForgotPasswordActivity.this,SearchActivity.class);
			startActivity(intent);
		}
		if(v == settings){
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");
			rgroup = (RadioGroup)dialog.findViewById(R.id.setting_radio_group);

			//get selected language from sharedpreference.
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ForgotPasswordActivity.this);
			// Stored codes are 1 English, 2 Hindi and 3 both; a missing key falls back to 3, and
			// any other value leaves no button checked.
			int language = getPrefs.getInt("type", 3);
			
			if(language == 1){
				rgroup.check(R.id.setting_english);
			}else if(language == 2){
				rgroup.check(R.id.setting_hindi);
			}else if(language == 3){
				rgroup.check(R.id.setting_both);
			}

			// The listener is attached after the initial check above, so it fires only when the
			// user changes the selection.
			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					checked_value = btn_value.getText().toString();
					System.out.println(checked_value);
					// Stays 0 when the checked id matches none of the three buttons, and that 0 is
					// then stored under "type".
					int language_id = 0;

					// The toast is shown for any change, before the switch decides which code to
					// save.
					Toast.makeText(ForgotPasswordActivity.this, "Language changed. "+checked_value+" language selected",Toast.LENGTH_LONG).show();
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

	}

	/**
	 * The background task is started only after validation, because ForgotDetail sends the
	 * email_id that isValidate has just stored.
	 */
	public void requestForUsername(View v){
		if(isValidate()){
			// Sends the forgot password request to the server
			new ForgotDetail().execute("");
		}
	}
	
	/**
	 * Copies the field text into email_id as a side effect. Returns true only for a non-empty
	 * string that passes isValidEmail, and shows a toast explaining the problem otherwise.
	 */
	public boolean isValidate(){
		boolean status=false;
		email_id = email.getText().toString();
		if(email_id.length() <= 0)
		{
			status=false;
			Toast.makeText(ForgotPasswordActivity.this, "Enter your email.", Toast.LENGTH_SHORT).show();
			
		}else if(!isValidEmail(email_id)){
			Toast.makeText(ForgotPasswordActivity.this, "Email address is not correct, please enter valid email.", Toast.LENGTH_SHORT).show();
			status=false;
		}	
		else{
			status=true;
		}
			
		return status;
	}
	
	public boolean isValidEmail(String email) {
	      boolean status=false;
	      Pattern pattern;
	      Matcher matcher;
	      String EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
	      pattern = Pattern.compile(EMAIL_PATTERN);
	      matcher = pattern.matcher(email);
	      if(matcher.matches())
	    	  status= true;
	      
		return status;
	   }
	
	/**
	 * Sends the password request off the UI thread. Its lifecycle callbacks bracket the network
	 * call with a dialog that the user cannot dismiss.
	 */
	class ForgotDetail extends AsyncTask<String, Integer, String>{
		
		ProgressDialog dialog;
		
		protected void onPreExecute() {
			 
			// Runs on the UI thread before doInBackground. Because the dialog is not cancelable,
			// it stays up until onPostExecute cancels it.
			dialog = new ProgressDialog(ForgotPasswordActivity.this);
			dialog.setMessage("Sending your email to server.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://textservice.example/service_app.php");

			try {
				// Add your Data
				 
				jObject = new JSONObject();
				// The request body is a JSON object with "method" and "email" keys, sent as the
				// raw POST entity.
				jObject.put("method", "forget_password");
				jObject.put("email", email_id);
				System.out.println(jObject);
			
				StringEntity entity = new StringEntity(jObject.toString());
				post.setEntity(entity);

				HttpResponse response = httpClient.execute(post);
				if (response != null) 
				{
					// The body is read before the connection manager is shut down, because
					// shutting it down releases the connection the entity streams from.
					responsebody = EntityUtils.toString(response.getEntity());
					httpClient.getConnectionManager().shutdown();
					System.out.println("RES------>" + responsebody);
					JSONObject jobj = new JSONObject(responsebody);
					// getString throws if "message" or "err-code" is missing. The generic catch
					// then prints it and onPostExecute tells the user to try later.
					res_message = jobj.getString("message");
					err_code = jobj.getString("err-code");
					System.out.println("error----->" + err_code);

					// These are exact-string matches. Any other message gets no toast here but is
					// still returned, so onPostExecute shows nothing for it either.
					if(res_message.equals("Password Sent on your email."))
					{
						// doInBackground runs off the UI thread, so the toast and the clearing of
						// the email field are posted to the UI thread.
						runOnUiThread(new Runnable() {

							public void run() {
								Toast.makeText(
										ForgotPasswordActivity.this,
										"Password Sent on your email. Please check your email.",Toast.LENGTH_SHORT).show();
								email.setText("");
							}
						});
					}
					
					if(res_message.equals("Email don't match. Kindly try again."))
					{
						runOnUiThread(new Runnable() {

							public void run() {
								Toast.makeText(
										ForgotPasswordActivity.this,
										"Email does not exist. Please enter valid email.",Toast.LENGTH_SHORT).show();
								
							}
						});
					}						
					return res_message;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		// Null when the request or its reply failed; onPostExecute then tells the user to try later.
		return null;
		
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is cancelled first so it closes on every outcome, including the null
			// result from a failed request.
			dialog.cancel();
			if (result == null)
				Toast.makeText(ForgotPasswordActivity.this, "Try later.", Toast.LENGTH_SHORT).show();
			
			
		}
	}
}
