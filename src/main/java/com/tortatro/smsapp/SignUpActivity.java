/*
 * Collects sign-up details, validates them on the UI thread, then posts them as a JSON "register"
 * request from a background task and reacts to the server's message text. Validation stores the
 * trimmed-down field strings in shared fields that the background task reads later, so validation
 * must run before the task is executed. A Facebook login can prefill the user name, email and real
 * name fields from the "me" profile. The click handler also opens the slide-out menu, other
 * screens, and a language dialog whose choice is saved under the "type" preference key.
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
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.telveto.android.slideout.SlideoutActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.regex.Matcher;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements View.OnClickListener {
	Context context;
	EditText user_name, email, password, confirm_password, real_name, mobile;
	ImageButton img_signin, search, settings, back_btn, login_fb;
	Button btn_signup;
	/**
	 * Written by isValidate and read by SendForSignup on its worker thread; they hold the values
	 * from the most recent successful validation.
	 */
	String str_user, str_email, str_pass, str_repass, str_name, str_mob;
	APPUtility utility = new APPUtility();
	/**
	 * These four are assigned inside doInBackground, off the UI thread.
	 */
	JSONObject jobject;
	String responseBody;
	String message;
	String error;
	RadioGroup rgroup;
	RadioButton btn_value;
	int selectedid;
	String checked_value;

	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;
	private static final String[] PERMISSIONS = new String[] { "email", "publish_checkins", "publish_stream" };
	
	/**
	 * Filled on the Facebook request callback and only pushed into the views through
	 * runOnUiThread.
	 */
	String name, user_email, username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, and its layout can only
		// be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.signup_screen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		// Must follow setContentView, because findViewById returns views only from the inflated
		// layout.
		initializeComponents();

		// On API levels above 8 this permits all operations on the current thread, so StrictMode
		// does not flag disk or network work done there.
		if (android.os.Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	/**
	 * XML iniialization.
	 */
	private void initializeComponents() {
		user_name = (EditText) findViewById(R.id.sup_username);
		email = (EditText) findViewById(R.id.sup_email);
		login_fb = (ImageButton) findViewById(R.id.login_fb);
		password = (EditText) findViewById(R.id.sup_password);
		confirm_password = (EditText) findViewById(R.id.sup_re_password);
		real_name = (EditText) findViewById(R.id.sup_realname);
		mobile = (EditText) findViewById(R.id.sup_mobile);
		btn_signup = (Button) findViewById(R.id.btn_signup);
		img_signin = (ImageButton) findViewById(R.id.img_login);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		// Only these two views are registered with onClick in this method.
		back_btn.setOnClickListener(this);
		btn_signup.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sms, menu);
		return true;
	}

	/**
	 * login to facebook...
	 * @param view the clicked view
	 */
	public void onLoginWithFb(View view) {
		loginToFacebook();
	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity with separate if blocks, so each branch is checked on
		// every click.
		if (v == back_btn) {
			// Converts 50 dp to pixels for the current screen; at a density of 2.0 this gives 100
			// px.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			SlideoutActivity.prepare(SignUpActivity.this, R.id.back_btn, width);
			startActivity(new Intent(this, MenuActivity.class));
			// Passing 0 for both animations suppresses the default activity transition so the
			// slide-out effect is the only one shown.
			overridePendingTransition(0, 0);
		}
		if (v == img_signin) {
			Intent intent1 = new Intent(this, SignInActivity.class);
			startActivity(intent1);
		}

		if (v == search) {
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
		}

		if (v == btn_signup) {
			// The task starts only when every required field passes, and isValidate has just
			// refreshed the strings it sends.
			if (isValidate()) {
				SendForSignup backProcess = new SendForSignup();
				backProcess.execute();
			}
		}

		if (v == settings) {

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");
			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// 1 = english, 2 = hindi, 3 = both
			int language = preferences.getInt("type", 3);
			if (language == 1) {
				rgroup.check(R.id.setting_english);
			} else if (language == 2) {
				rgroup.check(R.id.setting_hindi);
			} else if (language == 3) {
				rgroup.check(R.id.setting_both);
			}

			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					selectedid = rgroup.getCheckedRadioButtonId();
					// gets the RadioButton the user just selected
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					// gets the value of the RadioButton the user just selected
					checked_value = btn_value.getText().toString();
					System.out.println(checked_value);
					Toast.makeText(SignUpActivity.this, "Language changed. " + checked_value + " language selected", Toast.LENGTH_LONG).show();
					// Stays 0 when checkedId matches none of the three cases, and that 0 is then
					// saved.
					int selectedValue = 0;
					switch (checkedId) {
						case R.id.setting_english:
							// english is selected
							selectedValue = 1;
							dialog.dismiss();
							break;
						case R.id.setting_hindi:
							// hindi is selected
							selectedValue = 2;
							dialog.dismiss();
							break;
						case R.id.setting_both:
							// hi-eng is selected
							selectedValue = 3;
							dialog.dismiss();
							break;
					}
					SharedPreferences preferen = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = preferen.edit();
					editor.putInt("type", selectedValue);
					// commit writes synchronously, so the new value is stored before this listener
					// returns.
					editor.commit();

				}
			});

			dialog.show();
		}
	}

	/**
	 * used to check all fields are validate or not...
	 * @return true when all required fields are valid
	 */
	private boolean isValidate() {
		boolean flag = false;
		str_user = user_name.getText().toString();
		str_email = email.getText().toString();
		str_pass = password.getText().toString();
		str_repass = confirm_password.getText().toString();
		str_name = real_name.getText().toString();
		str_mob = mobile.getText().toString();

		// Checks stop at the first failure and show one toast; comparing to "" ignoring case is
		// just an emptiness test, and the mobile number is never checked, so it may be empty.
		if (str_user.equalsIgnoreCase("")) {
			Toast.makeText(this, "Ener user name.", Toast.LENGTH_SHORT).show();
		} else if (!isValidEmail(str_email)) {
			Toast.makeText(this, "Email address is not correct, please enter valid email.", Toast.LENGTH_SHORT).show();
		} else if (str_pass.equalsIgnoreCase("")) {
			Toast.makeText(this, "Enter password.", Toast.LENGTH_SHORT).show();
		} else if (str_repass.equalsIgnoreCase("") || !str_repass.equals(str_pass)) {
			Toast.makeText(this, "password does not match, Please enter same password as above.", Toast.LENGTH_SHORT).show();
		} else if (str_name.equalsIgnoreCase("")) {
			Toast.makeText(this, "Enter your real name.", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;

	}

	/**
	 * get inputted email is validate or not...
	 * @param email the address to check
	 * @return true when the address matches the email pattern
	 */
	public boolean isValidEmail(String email) {
		boolean flag = false;
		String check = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(check);
		Matcher matcher = pattern.matcher(email);
		// matches() requires the whole string to fit the pattern, not just a substring.
		if (matcher.matches()) {
			flag = true;
		}
		return flag;
	}
	
	
	/**
	 * used for get values from Facebook..
	 */
	public void loginToFacebook() {

		// When a session is already valid nothing happens, so the fields are not refilled.
		if (!facebook.isSessionValid()) {
			facebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {

				@Override
				public void onFacebookError(FacebookError fberror) {

				}

				@Override
				public void onError(DialogError error) {

				}

				@Override
				public void onComplete(Bundle values) {
					// The profile is requested only after authorization succeeds; the error and
					// cancel callbacks do nothing.
					getProfileInformation();
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	public void getProfileInformation() {
		
		// Requests the signed-in user's profile asynchronously; failures reach the empty callbacks
		// below and leave the fields unchanged.
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {			
			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
				
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				
			}
			
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					// getString throws JSONException for a missing key, so a profile lacking
					// "email" or "username" skips the view update entirely.
					JSONObject profile = new JSONObject(response);
					
					// getting name of the user
					name = profile.getString("name");
					
					
					// getting email of the user
					user_email = profile.getString("email");
					
					// getting username
					username = profile.getString("username");

					
					// The request listener runs off the UI thread, so view changes are posted back
					// to it.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							user_name.setText(username);
							email.setText(user_email);
							real_name.setText(name);
						}
					});	
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
			}
		});	
	}



	/**
	 * onPreExecute shows a blocking progress dialog on the UI thread, doInBackground sends the
	 * request and posts toasts through runOnUiThread, and onPostExecute dismisses the dialog.
	 */
	class SendForSignup extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SignUpActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Account information is storing.");
			// Not cancelable, so the user cannot dismiss it while the request is in flight.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://sms-service.example/service_app.php");
			try {

				jobject = new JSONObject();
				jobject.put("method", "register");
				jobject.put("username", str_user);
				jobject.put("email", str_email);
				jobject.put("password", str_pass);
				jobject.put("real_name", str_name);
				jobject.put("mobile", str_mob);

				// The JSON text is sent as the raw POST body.
				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
					responseBody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responseBody);

					JSONObject jObj = new JSONObject(responseBody);
					System.out.println("JSON-->" + jObj);
					// getString throws when "message" or "err-code" is absent; the generic catch
					// below swallows it, so no toast appears.
					message = jObj.getString("message");
					error = jObj.getString("err-code");

					System.out.println(message);
					System.out.println(error);

					// The outcome depends on exact message text; any message other than these two
					// shows "Try later."
					if (message.equals("Registration completed successfully")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SignUpActivity.this, "Registration successfully completed.",
										Toast.LENGTH_LONG).show();
								clearAllLabels();
								Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
								startActivity(intent);
								// Finishing removes the sign-up screen from the back stack after
								// the sign-in screen is started.
								SignUpActivity.this.finish();
							}
						});
					} else if (message.equals("Username Already Exist")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SignUpActivity.this,
										"User already exist. Please choose different user name.", Toast.LENGTH_SHORT)
										.show();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SignUpActivity.this, "Try later.", Toast.LENGTH_SHORT).show();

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
			// Every path returns null, so onPostExecute receives null whether or not the request
			// succeeded.
			return null;
		}

		/**
		 * Cler all lable values
		 */
		private void clearAllLabels() {
			user_name.setText("");
			email.setText("");
			password.setText("");
			confirm_password.setText("");
			real_name.setText("");
			mobile.setText("");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after every outcome, including caught exceptions, so the dialog is always
			// closed.
			pDialog.dismiss();
		}
	}
	
}
