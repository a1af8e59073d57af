/*
 * Shows and edits the signed-in user's profile. onCreate reads the name and access token from
 * SessionManager, then starts EditProfile, which posts a "user_detail" request and fills the
 * real-name and mobile fields and the email-notification toggle. Two tab buttons switch between
 * the basic-detail and change-password layouts. onUpdateUserInfo and onUpdatePassword start
 * UpdateInformation and UpdatePassword, which post "edit_profile" and "change_password" requests
 * carrying the same token. All three tasks share the dialog, jObject and responsebody fields: each
 * creates a new dialog in onPreExecute and cancels it in onPostExecute.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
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
 * Implements OnClickListener so both tab buttons share the single onClick handler below.
 */
public class TestProfileActivity extends Activity implements OnClickListener {

	ImageButton back_btn;

	Button basic_detail, change_pass, basic_done, change_password_done;

	LinearLayout layout_basic, layout_change_password;

	EditText user_name, real_name, mobile, new_pass, old_pass, confirm_pass;

	SessionManager session;
	String name;
	String _real_name, _user_name, _mobile, _email, _email_notify;
	ProgressDialog dialog;
	JSONObject jObject;
	String responsebody;
	String token;
	/**
	 * Only one of these two images is visible at a time, and tapping the visible one swaps them,
	 * so the shown image always names the current setting.
	 */
	ImageView mNotification_on_btn, mNotification_off_btn;

	/**
	 * Sent as "notify" by UpdateInformation. It starts as "off" and changes when the user taps the
	 * toggle, or in EditProfile when the server reports "1".
	 */
	String email_notification_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_profile);

		basic_detail = (Button) findViewById(R.id.bacic_detail);
		change_pass = (Button) findViewById(R.id.change_pass);

		layout_basic = (LinearLayout) findViewById(R.id.layout_basic);
		layout_change_password = (LinearLayout) findViewById(R.id.layout_change_pass);

		basic_done = (Button) findViewById(R.id.btn_update_info);
		change_password_done = (Button) findViewById(R.id.change_pass);

		old_pass = (EditText) findViewById(R.id.edit_old_password);
		new_pass = (EditText) findViewById(R.id.edit_new_password);
		confirm_pass = (EditText) findViewById(R.id.edit_confirm_password);

		real_name = (EditText) findViewById(R.id.edit_sup_realname);

		mobile = (EditText) findViewById(R.id.edit_sup_mobile);

		back_btn = (ImageButton) findViewById(R.id.back_btn);

		email_notification_value = "off";

		mNotification_on_btn = (ImageView) findViewById(R.id.on_btn);

		mNotification_off_btn = (ImageView) findViewById(R.id.off_btn);

		// Tapping the visible "on" image turns notifications off: it stores "off" and puts the off
		// image in its place.
		mNotification_on_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				email_notification_value = "off";

				System.out.println("emial_notification_value-->"
						+ email_notification_value);

				mNotification_on_btn.setVisibility(View.GONE);

				mNotification_off_btn.setVisibility(View.VISIBLE);

			}
		});

		// Mirror of the handler above: it stores "on" and shows the on image.
		mNotification_off_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				email_notification_value = "on";
				System.out.println("emial_notification_value-->"
						+ email_notification_value);

				mNotification_off_btn.setVisibility(View.GONE);

				mNotification_on_btn.setVisibility(View.VISIBLE);

			}
		});

		// These registrations route tab clicks to this class's onClick, which reacts only to
		// basic_detail and change_pass.
		basic_detail.setOnClickListener(this);
		change_pass.setOnClickListener(this);
		change_password_done.setOnClickListener(this);

		session = new SessionManager(this);
		// When the session is not logged in, name and token stay null, and every request below is
		// built with that null token.
		if (session.isLoggedIn()) {
			session.checkLogin();

			// get user data from session
			HashMap<String, String> user_info = session.getUserDetails();

			name = user_info.get("name");
			token = user_info.get("access_token");
			System.out.println(name);
		}

		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The fetch runs on every creation, so the fields are refilled from the server each time
		// the activity is created.
		new EditProfile().execute();

	}

	@Override
	public void onClick(View v) {

		if (v == basic_detail) {

			layout_change_password.setVisibility(View.GONE);
			layout_basic.setVisibility(View.VISIBLE);
			basic_detail.setBackgroundResource(R.drawable.basic_detail_h);
			change_pass.setBackgroundResource(R.drawable.change_password_n);
		}

		if (v == change_pass) {

			layout_basic.setVisibility(View.GONE);
			layout_change_password.setVisibility(View.VISIBLE);
			basic_detail.setBackgroundResource(R.drawable.basic_detail_n);
			change_pass.setBackgroundResource(R.drawable.change_password_h);
		}

	}

	/**
	 * Loads the current profile in the background; onPostExecute copies the parsed fields into the
	 * views on the UI thread.
	 */
	class EditProfile extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			// The dialog is not cancelable, so the screen stays blocked until onPostExecute
			// cancels it.
			dialog = new ProgressDialog(TestProfileActivity.this);
			dialog.setMessage("Getting User Information.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://api.example/service_app.php");

			// Any failure (network error, bad JSON, missing key) is printed and swallowed.
			// onPostExecute still runs with whatever fields were set before the failure.
			try {
					jObject = new JSONObject();
					jObject.put("method", "user_detail");

					jObject.put("token", token);

					StringEntity entity = new StringEntity(jObject.toString());
					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					if (response != null) {
						responsebody = EntityUtils.toString(response
								.getEntity());
						System.out.println("RES------>" + responsebody);

						// Expects an object with a "data" array. Each element overwrites the same
						// fields, so the last entry wins, and an empty array leaves them null.
						JSONObject jo = new JSONObject(responsebody);
						JSONArray jArray = jo.getJSONArray("data");
						for (int i = 0; i < jArray.length(); i++) {

							JSONObject jObj = jArray.getJSONObject(i);
							_real_name = jObj.getString("name");
							_user_name = jObj.getString("username");
							_mobile = jObj.getString("mobile");
							_email = jObj.getString("email");
							_email_notify = jObj.getString("email_notify");

							System.out.println(_real_name);
							System.out.println(_user_name);
							System.out.println(_mobile);
							System.out.println(_email);
							System.out.println(_email_notify);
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
			real_name.setText(_real_name);
			mobile.setText(_mobile);

			// "1" shows the on image and sets the value to "on". "0" shows the off image but
			// leaves the value untouched. Any other value, including null after a failed fetch,
			// changes nothing.
			if ("1".equals(_email_notify)) {

				mNotification_off_btn.setVisibility(View.GONE);
				mNotification_on_btn.setVisibility(View.VISIBLE);
				email_notification_value = "on";

			} else if ("0".equals(_email_notify)) {

				mNotification_on_btn.setVisibility(View.GONE);
				mNotification_off_btn.setVisibility(View.VISIBLE);

			}

		}
	}

	/**
	 * Sends the edited profile to the server; the activity finishes only on an exact success
	 * message.
	 */
	class UpdateInformation extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(TestProfileActivity.this);
			dialog.setMessage("Updating User Information.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://api.example/service_app.php");

			try {

					// The request carries the current real-name and mobile text plus the toggle
					// value, with no local validation.
					jObject = new JSONObject();
					jObject.put("method", "edit_profile");
					jObject.put("token", token);
					jObject.put("real_name", real_name.getText().toString());
					jObject.put("mobile", mobile.getText().toString());
					jObject.put("notify", email_notification_value);

					StringEntity entity = new StringEntity(jObject.toString());
					request.setEntity(entity);
					HttpResponse response = client.execute(request);
					if (response != null) {
						responsebody = EntityUtils.toString(response
								.getEntity());
						System.out.println("RES------>" + responsebody);

						JSONObject jo = new JSONObject(responsebody);
						final String msg = jo.getString("message");
						System.err.print(msg);
						// Compares the message as an exact string. Toast and finish are posted
						// with runOnUiThread because doInBackground runs off the UI thread. Any
						// other message leaves the screen open, with only the dialog dismissed.
						if (msg.equals("Updated successfully")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(TestProfileActivity.this,
											"Updated successfully.",
											Toast.LENGTH_LONG).show();
									finish();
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

	/**
	 * Changes the password; the outcome is reported by matching the server's "message" text.
	 */
	class UpdatePassword extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(TestProfileActivity.this);
			dialog.setMessage("Updating Password Information.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://api.example/service_app.php");

			try {

				jObject = new JSONObject();
				jObject.put("method", "change_password");
				jObject.put("token", token);
				jObject.put("old_password", old_pass.getText().toString());
				// new_password is read from the confirm field. onUpdatePassword starts this task
				// only when the new and confirm texts are equal, so both hold the same value.
				jObject.put("new_password", confirm_pass.getText().toString());

				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responsebody);

					JSONObject jo = new JSONObject(responsebody);
					final String msg = jo.getString("message");
					System.out.println(msg);
					// On success, the screen returns to the basic layout and all three password
					// fields are cleared. "Password Not Match" only shows a toast, and any other
					// message produces no feedback.
					if (msg.equals("Update Password successfully")) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(TestProfileActivity.this,
										"Update Password successfully.", Toast.LENGTH_LONG)
										.show();
								layout_change_password
										.setVisibility(View.GONE);
								layout_basic.setVisibility(View.VISIBLE);
								new_pass.setText("");
								old_pass.setText("");
								confirm_pass.setText("");

							}
						});

					} else if (msg.equals("Password Not Match")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(TestProfileActivity.this,
										"your old password does not match with your username! Kindly enter your correct password.", Toast.LENGTH_LONG)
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
			dialog.cancel();
		}
	}

	public void onUpdateUserInfo(View view) {
		new UpdateInformation().execute();
	}

	/**
	 * Checks the match locally before any request. For example, new "abc" with confirm "abd" shows
	 * the mismatch toast and sends nothing.
	 */
	public void onUpdatePassword(View v) {

		if (new_pass.getText().toString()
				.equals(confirm_pass.getText().toString())) {
			new UpdatePassword().execute();
		} else {
			Toast.makeText(this,
					"New password does not match with confirm password.",
					Toast.LENGTH_LONG).show();
		}
	}

}
