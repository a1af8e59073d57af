/*
 * Hub screen for the top charts. Two buttons set list_type and run FecthTopUsers, which posts the
 * matching method, builds one map per returned user and opens TopUserListActivity. A third button
 * opens ShowMessage in "mostlike" mode, and the menu button prepares a slide-out before starting
 * MenuActivity. The "Categories" extra this screen receives is forwarded unchanged to every screen
 * it starts.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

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

public class TopChartActivity extends Activity {
	LinearLayout by_uploaded, by_popular_user, mostlike;

	ImageButton menu_btn, back_btn;

	/**
	 * Read from the incoming intent's "Categories" extra with an unchecked cast, then passed on as
	 * is.
	 */
	ArrayList<HashMap<String, Object>> category_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.top_chart);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		// Created before any fetch because FecthTopUsers clears it on each run.
		value = new ArrayList<HashMap<String, Object>>();
		by_uploaded = (LinearLayout) findViewById(R.id.btn_uploaded);
		by_popular_user = (LinearLayout) findViewById(R.id.btn_popular);
		mostlike = (LinearLayout) findViewById(R.id.btn_mostlike);

		// menu_btn is bound to the title bar's back_btn view, while back_btn is bound to back_msg.
		menu_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn = (ImageButton) findViewById(R.id.back_msg);
		back_btn.setVisibility(View.VISIBLE);

		category_data = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("Categories");

		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		by_uploaded.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// list_type must be set before execute, because doInBackground reads it to choose
				// the request method.
				list_type = 0;
				new FecthTopUsers().execute();
			}
		});

		by_popular_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list_type = 1;
				new FecthTopUsers().execute();
			}
		});

		menu_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Converts 50 dp to pixels for the current density (at density 2.0 this gives 100
				// px). The result is passed with the view id to SlideoutActivity.prepare before
				// MenuActivity starts, and overridePendingTransition(0, 0) suppresses the default
				// animation.
				int swipe_value = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
								.getDisplayMetrics());
				SlideoutActivity.prepare(TopChartActivity.this, R.id.back_btn,
						swipe_value);
				startActivity(new Intent(TopChartActivity.this,
						MenuActivity.class));
				overridePendingTransition(0, 0);

			}
		});

		mostlike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopChartActivity.this,
						ShowMessage.class);
				intent.putExtra("Categories", category_data);
				intent.putExtra("message_value", "mostlike");
				intent.putExtra("Categorie_name", "Most Like SMS");
				startActivity(intent);

			}
		});

	}

	APPUtility utility = new APPUtility();
	ProgressDialog dialog;
	JSONObject jObject;

	/**
	 * Inside the loop only top_id, top_name and top_no_of_msgs are assigned from the response; the
	 * other fields go into each map as they stand.
	 */
	String top_name, top_password, top_date_of_created, top_login_token,
			top_mobile, top_email_notify, top_status, top_stats, top_id,
			top_username, top_email, top_no_of_msgs;

	String like, liked, message, no_of_page, post_time, responsebody,
			selected_page, user_name;
	/********************* AsyncTask To Get Top User List ********************/
	ArrayList<HashMap<String, Object>> value;
	/**
	 * 0 selects "get_top_user" and 1 selects "get_user_like"; any other value sends a request with
	 * no method.
	 */
	int list_type = 0;

	public class FecthTopUsers extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(TopChartActivity.this);
			dialog.setMessage("Getting top user's.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://api.example/service_app.php");
			// These locals shadow the fields of the same name, so this task leaves the activity's
			// jObject and responsebody untouched.
			JSONObject jObject;
			String responsebody = null;
			try {
					jObject = new JSONObject();
					if (list_type == 0) {
						jObject.put("method", "get_top_user");
					}
					if (list_type == 1) {
						jObject.put("method", "get_user_like");
					}
					System.out.println(jObject);
					StringEntity entity = new StringEntity(jObject.toString());
					request.setEntity(entity);
					HttpResponse response = client.execute(request);

					value.clear();

					if (response != null) {

						ArrayList<HashMap<String, Object>> top_user_data = new ArrayList<HashMap<String, Object>>();
						responsebody = EntityUtils.toString(response
								.getEntity());
						System.out.println("RES------>" + responsebody);
						// Each "data" entry must have "id", "name" and "no_of_rows", and
						// "no_of_rows" is stored as "top_no_of_msgs". A missing key jumps to the
						// catch blocks, so no list screen opens.
						JSONObject jo = new JSONObject(responsebody);
						JSONArray jArray = jo.getJSONArray("data");
						for (int i = 0; i < jArray.length(); i++) {

							JSONObject jObj = jArray.getJSONObject(i);

							top_id = jObj.getString("id");
							top_name = jObj.getString("name");
							top_no_of_msgs = jObj.getString("no_of_rows");

							HashMap<String, Object> top_user_map = new HashMap<String, Object>();
							top_user_map.put("top_date_of_created",
									top_date_of_created);

							top_user_map.put("top_email", top_email);

							top_user_map.put("top_email_notify",
									top_email_notify);

							top_user_map.put("top_id", top_id);

							top_user_map.put("top_login_token", top_login_token);

							top_user_map.put("top_mobile", top_mobile);

							top_user_map.put("top_name", top_name);

							top_user_map.put("top_password", top_password);

							top_user_map.put("top_stats", top_stats);

							top_user_map.put("top_status", top_status);

							top_user_map.put("top_username", top_username);
							top_user_map.put("top_no_of_msgs", top_no_of_msgs);

							top_user_data.add(top_user_map);
						}
						// The list screen opens only after the whole array parses. It receives the
						// categories, list_type as "i" and the built list under "user_list".
						Intent intent = new Intent(TopChartActivity.this,
								TopUserListActivity.class);
						intent.putExtra("Categories", category_data);
						intent.putExtra("i", list_type);
						intent.putExtra("user_list", top_user_data);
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
			// Runs after success or failure, so the dialog is always dismissed.
			dialog.cancel();
		}
	}

}
