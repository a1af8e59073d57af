/*
 * Runs the sign-in screen, which offers a username and password form and a Facebook login. Both
 * post a JSON request to the same service endpoint. On a success message, each stores a session
 * through SessionManager and opens SMSActivity. The form path is loadUser, then validate, then
 * SendForSignIn; the Facebook path is onLoginWithFacebook, then loginToFacebook, the authorize
 * dialog, getProfileInformation and finally SendForLogin on the UI thread. The background tasks
 * take their inputs from activity fields rather than execute() parameters, so those fields must be
 * filled before each task starts.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends Activity implements View.OnClickListener {

	Button signup, forgot_password;
	ImageButton signin, back_btn, settings, search;
	/**
	 * Shared between the UI thread and the AsyncTask background threads; the tasks read the login_
	 * and fb_ values and overwrite message, error, error_code, token and responseBody with each
	 * server reply.
	 */
	String login_username, login_password, responseBody, fb_username,
			fb_email, fb_name, message, error_code, UserName, token,
			checked_value, error, _token;
	EditText user_name, password;
	/**
	 * Rebuilt by every task before it sends, so it only ever holds the most recent request body.
	 */
	JSONObject jobject;
	SessionManager session;
	int selectedid;
	RadioButton btn_value;
	RadioGroup rgroup;
	APPUtility utility = new APPUtility();
	// Facebook Object
	private Facebook facebook;
	/**
	 * Runs Graph requests for facebook on its own thread, so its listener callbacks can arrive off
	 * the UI thread.
	 */
	private AsyncFacebookRunner mAsyncRunner;
	// Permissions to get in Facebook
	private static final String[] PERMISSIONS = new String[] {
			"email", "publish_checkins", "publish_stream" };

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws;
		// setFeatureInt must come after it so the custom title layout replaces the default title
		// bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login_screen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		// Session class instance
		session = new SessionManager(getApplicationContext());

		forgot_password = (Button) findViewById(R.id.txt_forgot_pwd);
		signup = (Button) findViewById(R.id.txt_signup);

		user_name = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		back_btn = (ImageButton) findViewById(R.id.back_btn);

		// Only these three views get this activity as their click listener, so onClick can only be
		// reached for them from here.
		back_btn.setOnClickListener(this);
		signup.setOnClickListener(this);
		forgot_password.setOnClickListener(this);

		// Initialize facebook with the app id
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mAsyncRunner = new AsyncFacebookRunner(facebook);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_sms, menu);
		return true;
	}

	/**
	 * The View parameter gives this method the signature the framework requires of a click handler
	 * named in a layout.
	 */
	public void onLoginWithFacebook(View v) {
		// StrictMode exists from API 9 onward, which is why the check is greater than 8; permitAll
		// lifts the thread policy limits for the calling thread.
		if (Build.VERSION.SDK_INT > 8) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}

		loginToFacebook();
	}

	public void loginToFacebook() {
		// Authorize A user to get his info from facebook
		if (!facebook.isSessionValid()) {
			// FORCE_DIALOG_AUTH makes the library show its own web login dialog instead of handing
			// off to another app.
			facebook.authorize(SignInActivity.this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,
					new Facebook.DialogListener() {
						@Override
						public void onCancel() {
							// Function to handle cancel event
						}

						@Override
						public void onComplete(Bundle values) {
							// Making Get Profile Request
							getProfileInformation();
						}

						@Override
						public void onError(DialogError error) {
							// Function to handle error
						}

						@Override
						public void onFacebookError(FacebookError fberror) {
							// Function to handle Facebook errors
						}
					});
		}
	}

	public void getProfileInformation() {
		// "me" is the Graph path for the user who just authorized; the reply is a JSON string
		// handed to onComplete.
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onIOException(IOException e, Object state) {

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {

			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {

			}

			@Override
			public void onComplete(String response, Object state) {
				// Handle Data
				Log.d("Profile", response);
				// getString throws when a key is missing, for example when no email was granted.
				// Any such throw skips the runOnUiThread call, so SendForLogin never starts unless
				// name, email and username are all present.
				try {
					// Facebook Profile JSON data
					JSONObject profile = new JSONObject(response);

					// getting name of the user
					fb_name = profile.getString("name");

					// getting email of the user
					fb_email = profile.getString("email");

					// getting username of the user
					fb_username = profile.getString("username");

					// AsyncTask execution is posted to the UI thread because onComplete may run on
					// the runner's background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new SendForLogin().execute();
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Separate if checks rather than else-if are harmless here, because v is a single view and
		// can equal at most one field.
		if (v == back_btn) {
			// Converts 50 dp to pixels for the current screen; at a density of 2.0 this gives 100
			// px, which is passed to SlideoutActivity.prepare.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			SlideoutActivity.prepare(SignInActivity.this, R.id.back_btn, width);
			startActivity(new Intent(SignInActivity.this, MenuActivity.class));
			// Passing 0 for both animations suppresses the default activity transition.
			overridePendingTransition(0, 0);
		}

		if (v == forgot_password) {
			Intent intent = new Intent(SignInActivity.this,
					ForgotPasswordActivity.class);
			startActivity(intent);
		}

		if (v == signup) {
			Intent intent = new Intent(SignInActivity.this,
					SignUpActivity.class);
			startActivity(intent);
		}

		if (v == signin) {
			Toast.makeText(SignInActivity.this,
					"You are already in Login Screen.", Toast.LENGTH_SHORT)
					.show();
		}

		if (v == search) {
			Intent intent = new Intent(SignInActivity.this,
					SearchActivity.class);
			startActivity(intent);
		}

		if (v == settings) {
			final Dialog dialog = new Dialog(SignInActivity.this);

			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");

			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);

			SharedPreferences selectedType_pref = PreferenceManager
					.getDefaultSharedPreferences(SignInActivity.this);
			// Defaults to 3 when no preference has been saved yet; a stored value other than 1 to
			// 3 leaves no button checked.
			int type = selectedType_pref.getInt("type", 3);
			// 1 = English, 2 = Hindi, 3 = both
			if (type == 1) {
				rgroup.check(R.id.setting_english);
			} else if (type == 2) {
				rgroup.check(R.id.setting_hindi);
			} else if (type == 3) {
				rgroup.check(R.id.setting_both);
			}

			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Remains 0 if checkedId matches none of the three cases, and 0 is what then
					// gets saved under "type".
					int selectedType = 0;
					// Within this listener it is the same id as checkedId; the button's text
					// becomes checked_value, which is what SelectLanguage later sends.
					selectedid = rgroup.getCheckedRadioButtonId();

					btn_value = (RadioButton) dialog.findViewById(selectedid);
					checked_value = btn_value.getText().toString();

					System.out.println(checked_value);

					Toast.makeText(
							SignInActivity.this,
							"Language changed. " + checked_value
									+ " language selected", Toast.LENGTH_LONG)
							.show();

					switch (checkedId) {

					case R.id.setting_english:
						selectedType = 1;
						dialog.dismiss();
						break;

					case R.id.setting_hindi:
						selectedType = 2;
						dialog.dismiss();
						break;

					case R.id.setting_both:
						selectedType = 3;
						dialog.dismiss();
						break;
					}
					// commit writes synchronously, so the saved choice is read back the next time
					// the dialog opens.
					SharedPreferences selectedType_pref = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = selectedType_pref.edit();
					editor.putInt("type", selectedType);
					editor.commit();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Nothing is sent unless validate passes; validate also fills login_username and
	 * login_password, which SendForSignIn reads.
	 */
	public void loadUser(View v) {
		if (validate()) {
			SendForSignIn backprocess = new SendForSignIn();
			backprocess.execute();
		}
	}

	/**
	 * Only an empty field fails the check. A username of "  " passes, because equalsIgnoreCase("")
	 * is true only for a zero-length string; the username is checked before the password, so one
	 * toast shows at a time.
	 */
	public boolean validate() {
		boolean validation = false;
		login_username = user_name.getText().toString();
		login_password = password.getText().toString();
		if (login_username.equalsIgnoreCase("")) {
			Toast.makeText(SignInActivity.this, "please enter user name.",
					Toast.LENGTH_SHORT).show();
		} else if (login_password.equalsIgnoreCase("")) {
			Toast.makeText(SignInActivity.this, "Enter password.",
					Toast.LENGTH_SHORT).show();
		} else {
			validation = true;
		}
		return validation;
	}

	/**
	 * Posts a get_category request for the language in checked_value and keeps the raw reply in
	 * res. doInBackground always returns null, so onPostExecute only closes the dialog.
	 */
	public class SelectLanguage extends AsyncTask<String, Integer, String> {

		String res;

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SignInActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Getting categories from server.");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(
					"https://service.example/service_app.php");

			try {
				jobject = new JSONObject();
				jobject.put("method", "get_category");
				// If checked_value is null, org.json's put removes the key, so the request is sent
				// without a language.
				jobject.put("language", checked_value);

				System.out.println(jobject);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				if (response != null) {
					// EntityUtils.toString reads the whole body into memory as one string.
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

	/**
	 * Registers or logs in the Facebook user through the fb_register method, using the fb_ fields
	 * that getProfileInformation filled.
	 */
	class SendForLogin extends AsyncTask<String, Integer, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(SignInActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Account information is storing.");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://service.example/service_app.php");

			try {
				jobject = new JSONObject();

				jobject.put("method", "fb_register");
				jobject.put("real_name", fb_name);
				jobject.put("email", fb_email);
				jobject.put("username", fb_username);

				System.out.println(jobject);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				if (response != null) {
					responseBody = EntityUtils.toString(response.getEntity());

					JSONObject jObj = new JSONObject(responseBody);
					// A reply lacking message, err-code or token throws here, and the generic
					// catch below only prints the stack trace, so the user sees no toast.
					message = jObj.getString("message");
					error = jObj.getString("err-code");
					token = jObj.getString("token");
					System.out.println(message);
					System.out.println(error);

					// Success is decided by an exact match on the message text, so any other
					// wording, even with the same err-code, goes to the "Try later." branch.
					if (message.equals("Login successful without facebook.")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SignInActivity.this,
										"Login successful without facebook.",
										Toast.LENGTH_SHORT).show();

								// The Facebook path stores no user id, passing null where the form
								// login passes user_id.
								session.createLoginSession(fb_name, token, null);
								Intent to_sms = new Intent(SignInActivity.this,
										SMSActivity.class);
								startActivity(to_sms);
								// finish removes this screen, so pressing back from SMSActivity
								// does not return to sign-in.
								finish();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SignInActivity.this,
										"Try later.", Toast.LENGTH_SHORT)
										.show();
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

		private void clearAllLabels() {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground returns; every exception there is caught,
			// so the dialog is always dismissed.
			pDialog.dismiss();
		}
	}

	/**
	 * Sends the form credentials through the login method and branches on the exact reply message:
	 * success, mismatch, or anything else.
	 */
	class SendForSignIn extends AsyncTask<String, Integer, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(SignInActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Checking user name and password for signin.");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://service.example/service_app.php");

			try {
				jobject = new JSONObject();

				jobject.put("method", "login");
				jobject.put("username", login_username);
				jobject.put("password", login_password);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				if (response != null) {
					responseBody = EntityUtils.toString(response.getEntity());
					// The shutdown comes after the body has been read into responseBody, since the
					// entity stream depends on the open connection.
					client.getConnectionManager().shutdown();

					JSONObject jobj = new JSONObject(responseBody);
					message = jobj.getString("message");
					error_code = jobj.getString("err-code");
					System.out.println(message);
					System.out.println(error_code);

					// On success the reply must also carry real_name, token and user_id; a missing
					// one throws and skips the session and screen change.
					if (message.equals("Login successful.")) {
						String UserName = jobj.getString("real_name");

						String access_token = jobj.getString("token");
						String user_id = jobj.getString("user_id");

						System.out.println(UserName);
						System.out.println(user_id);

						session.createLoginSession(UserName, access_token,
								user_id);
						Intent to_sms = new Intent(SignInActivity.this,
								SMSActivity.class);
						startActivity(to_sms);
						finish();
					} else if (message
							.equals("Username and Password don't match. Kindly try again.")) {
						// Toasts need the UI thread, so the message is posted with runOnUiThread
						// from the background thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										SignInActivity.this,
										"Username and Password don't match. Kindly try again.",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SignInActivity.this,
										"Try later.", Toast.LENGTH_LONG)
										.show();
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
			super.onPostExecute(result);
			// The dialog shown in onPreExecute is closed here whatever the outcome, because
			// failures are caught inside doInBackground.
			pDialog.dismiss();
		}
	}
}
