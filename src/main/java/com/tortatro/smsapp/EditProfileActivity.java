/*
 * Profile screen. On creation it loads the user's details from the server with user_detail and
 * fills the fields. It saves name and mobile with edit_profile, and changes the password with
 * change_password after a local match check. Each task follows the same steps: build JSON with a
 * method name and the session token, post it to APPUtility.URL, and parse the reply on the
 * background thread. UI changes happen in onPostExecute or through runOnUiThread.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class EditProfileActivity extends Activity {

	EditText real_name, user_name, mobile, old_password, new_password,
			confirm_password;
	Button change_password, update_password,update_info;
	ImageButton back_btn;
	String token, name;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		session = new SessionManager(EditProfileActivity.this);
		user_name = (EditText) findViewById(R.id.user_name);
		real_name = (EditText) findViewById(R.id.edit_sup_realname);
		change_password = (Button) findViewById(R.id.btn_changepassword);
		update_password = (Button) findViewById(R.id.btn_chage_password);
		mobile = (EditText) findViewById(R.id.edit_sup_mobile);
		old_password = (EditText) findViewById(R.id.edit_old_password);
		new_password = (EditText) findViewById(R.id.edit_new_password);
		confirm_password = (EditText) findViewById(R.id.edit_confirm_password);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		update_info = (Button) findViewById(R.id.btn_update_info);
		
		// Token and name are read only for a logged-in session. Otherwise `token` stays null, and
		// JSONObject.put with a null value drops the key, so requests go out without a token.
		if (session.isLoggedIn()) {
			session.checkLogin();
			HashMap<String, String> user = session.getUserDetails();
			name = user.get("name");
			token = user.get("access_token");
			System.out.println(name);
		}
		// Shows the password fields and the update button; UpdatePassword hides them again only
		// after a successful reply.
		change_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				old_password.setVisibility(View.VISIBLE);
				new_password.setVisibility(View.VISIBLE);
				confirm_password.setVisibility(View.VISIBLE);
				update_password.setVisibility(View.VISIBLE);
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Starts after every view has been found, because onPostExecute writes into those fields.
		new EditProfile().execute();
	}
	
	/**
	 * Takes a View so it can act as a click handler; every call starts a new request.
	 */
	public void onUpdateUserInfo(View view){
		new UpdateInformation().execute();
	}
	
    public void onUpdatePassword(View v) {
    	
		// Only the two new-password fields are compared, so two empty fields match and the request
		// still goes out.
		if (new_password.getText().toString().equals(confirm_password.getText().toString())) {
			new UpdatePassword().execute();
		}else{
			Toast.makeText(EditProfileActivity.this, "Password does not match.", Toast.LENGTH_LONG).show();
		}
	}

	class EditProfile extends AsyncTask<String, Integer, String> {

		String responsebody;
		ProgressDialog dialog;
		JSONObject jObject;
		/**
		 * Results are held in fields so the background thread can hand them to onPostExecute,
		 * which applies them on the UI thread.
		 */
		String _real_name,_user_name,_mobile,_email;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditProfileActivity.this);
			dialog.setMessage("Getting User Information.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(APPUtility.URL);

			try {
				jObject = new JSONObject();
				jObject.put("method", "user_detail");
				jObject.put("token", token);
							
				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());					
					JSONObject jobj = new JSONObject(responsebody);
					JSONArray jArray = jobj.getJSONArray("data");
					// Each element overwrites the fields, so the last element in "data" wins; an
					// empty array leaves them null.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						_real_name = jObj.getString("name");		
						_user_name = jObj.getString("username");		
						_mobile = jObj.getString("mobile");		
						_email = jObj.getString("email");		
						System.out.println(_real_name);
						System.out.println(_user_name);
						System.out.println(_mobile);
						System.out.println(_email);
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
			// Runs after success or failure. On failure the fields receive whatever stayed null;
			// _email is fetched but never shown.
			dialog.cancel();	
			user_name.setText(_user_name);
			real_name.setText(_real_name);		
			mobile.setText(_mobile);
		}
	}
	class UpdateInformation extends AsyncTask<String, Integer, String> {

		String responsebody;
		ProgressDialog dialog;
		JSONObject jObject;
		String _real_name,_user_name,_mobile,_email;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditProfileActivity.this);
			dialog.setMessage("Updating User Information.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(APPUtility.URL);

			try {
				jObject = new JSONObject();
				jObject.put("method", "edit_profile");
				jObject.put("token", token);
				// Sends the text the fields hold at the moment the task runs.
				jObject.put("real_name", real_name.getText().toString());
				jObject.put("mobile", mobile.getText().toString());
				
				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());					
					JSONObject jobj = new JSONObject(responsebody);
					String msg = jobj.getString("message");
					// The reply is matched against exact message strings; any other message gives
					// no feedback and only the dialog closes.
					if (msg.equals("Updated successfully")) {
						// The toast and finish have to run on the UI thread, so they are posted
						// from the background thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(EditProfileActivity.this,"Updated successfully.", Toast.LENGTH_LONG).show();			
								finish();
							}
						});
						
					}else if (msg.equals("Session")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(EditProfileActivity.this,"Updated successfully.", Toast.LENGTH_LONG).show();			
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
	class UpdatePassword extends AsyncTask<String, Integer, String> {

		String responsebody;
		ProgressDialog dialog;
		JSONObject jObject;
		String _real_name,_user_name,_mobile,_email;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditProfileActivity.this);
			dialog.setMessage("Updating User Information.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(APPUtility.URL);

			try {
				jObject = new JSONObject();
				jObject.put("method", "change_password");
				jObject.put("token", token);
				jObject.put("old_password", old_password.getText().toString());
				// The confirm field is sent as the new password; onUpdatePassword has already
				// checked that it equals new_password.
				jObject.put("new_password", confirm_password.getText().toString());
				
				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());					
					System.out.println("RES------>" + responsebody);
					JSONObject jobj = new JSONObject(responsebody);
					String msg = jobj.getString("message");
					// Only this exact message hides the password fields again; any other reply
					// leaves them visible for another try.
					if (msg.equals("Update Password successfully")) {
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								Toast.makeText(EditProfileActivity.this,"Update Password successfully.", Toast.LENGTH_LONG).show();			
								old_password.setVisibility(View.GONE);
								new_password.setVisibility(View.GONE);
								confirm_password.setVisibility(View.GONE);
								update_password.setVisibility(View.GONE);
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
}
