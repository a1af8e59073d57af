/*
 * Shows one page of message search results passed in by the launching intent, lets the user move
 * to other pages, and lets the user act on a single message. Tapping a row records its position
 * and opens a QuickAction panel. That panel's handler forwards, shares, likes or posts the message
 * at that position. Page changes all go through the shared zero-based field number: the click
 * handlers move it, and SearchMessage posts it to the service off the UI thread and fills value
 * with the new rows. Back on the UI thread, SearchMessage then redraws the page buttons and
 * installs a new adapter. LikeMessage posts the selected message_id in the same way and reports
 * the reply with toasts.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class SearchResult extends Activity implements View.OnClickListener {
	/**
	 * These action ids are given to each ActionItem and compared with getActionId() in the
	 * quick-action handler, so each id must stay distinct.
	 */
	private static final int ID_FORWARD = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_LIKE = 3;
	private static final int ID_FAVOURITE = 4;
	private static final int ID_FACEBOOK = 5;
	ImageButton back_btn, signin, menu_btn, search, settings;
	RadioGroup rgroup;
	TextView user;
	SessionManager session;

	String ID, category, rb_value, checked_value, sub_category,
			user_name, phone_number, imei, message, no_of_page, selected_page,
			name;
	/**
	 * _number and _no_of_pages keep the page extras as strings, and _no_of_pages is parsed again
	 * every time the page buttons are updated.
	 */
	String _no_of_pages, _number, liked, post_time, err_code, message_id;
	JSONArray jarray, jSubArray, jArray;
	JSONObject jobject, jObject;
	ListView msg_list;
	/**
	 * value holds the rows of the most recently fetched page and is rebuilt by SearchMessage;
	 * values holds the rows passed in by the intent and backs the first adapter.
	 */
	ArrayList<HashMap<String, Object>> value, values;
	String responsebody,like;
	RadioButton btn_value;
	int len,selectedid;
	String responseBody, val1, val2, val3;
	APPUtility utility = new APPUtility();
	Button msg_next, msg_prev, msg_page;
	/**
	 * Position of the row last tapped; the list click listener sets it before showing the panel,
	 * so the action handler reads that same row.
	 */
	private int mSelectedRow = 0;
	/**
	 * Zero-based index of the page being shown or requested; the page label shows this value plus
	 * one.
	 */
	int number = 0;

	QuickAction mQuickAction;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		signin = (ImageButton) findViewById(R.id.img_login);
		msg_list = (ListView) findViewById(R.id.search_list);
		user = (TextView) findViewById(R.id.user_name);

		menu_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn = (ImageButton) findViewById(R.id.back_msg);
		back_btn.setVisibility(View.VISIBLE);
		msg_next = (Button) findViewById(R.id.next_message);
		msg_page = (Button) findViewById(R.id.page_message);
		msg_prev = (Button) findViewById(R.id.prev_message);

		back_btn.setOnClickListener(this);
		msg_next.setOnClickListener(this);
		msg_prev.setOnClickListener(this);
		msg_page.setOnClickListener(this);
		menu_btn.setOnClickListener(this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is sent as device_id in every request this screen makes.
		imei = tm.getDeviceId();
		phone_number = tm.getLine1Number();
		System.out.println("DEVICE_NO---->" + imei);
		System.out.println("PHONE_NO---->" + imei);

		_number = getIntent().getStringExtra("selected_page_no");
		_no_of_pages = getIntent().getStringExtra("no_of_pages");
		// Both extras are parsed as integers, so a missing or non-numeric extra throws here. For
		// example, page "0" of "3" gives an enabled next button, the label "1 / 3" and a disabled
		// previous button. A page index equal to or above the count disables next and the page
		// button and leaves the label as the layout set it.
		number = Integer.parseInt(_number);
		if (Integer.parseInt(_number) < Integer.parseInt(_no_of_pages)) {
			msg_next.setEnabled(true);
			msg_next.setBackgroundResource(R.drawable.next_h);
			msg_page.setEnabled(true);
			msg_page.setText((Integer.parseInt(_number) + 1) + " / "
					+ Integer.parseInt(_no_of_pages));
			if (Integer.parseInt(_number) > 0) {
				msg_prev.setEnabled(true);
				msg_prev.setBackgroundResource(R.drawable.previous_h);
			} else {
				msg_prev.setEnabled(false);
				msg_prev.setBackgroundResource(R.drawable.previous_n);
			}
		} else {
			msg_next.setEnabled(false);
			msg_next.setBackgroundResource(R.drawable.next_n);
			msg_page.setEnabled(false);
		}
		session = new SessionManager(getApplicationContext());

		System.out.println(session.isLoggedIn() + "");
		// User details are read only when the session is logged in; otherwise name stays null.
		if (session.isLoggedIn()) {
			session.checkLogin();
			HashMap<String, String> user = session.getUserDetails();
			// get name
			name = user.get("name");
			System.out.println(name);
		}

		// Quick action for sharing messages.
		// These are the actions that will be shown in the quick-action panel.
		ActionItem act_forward = new ActionItem(ID_FORWARD, "FORWARD",
				getResources().getDrawable(R.drawable.forward_n));
		ActionItem act_share = new ActionItem(ID_SHARE, "SHARE", getResources()
				.getDrawable(R.drawable.share_n));
		ActionItem act_like = new ActionItem(ID_LIKE, "LIKE", getResources()
				.getDrawable(R.drawable.like_n));
		ActionItem act_favourite = new ActionItem(ID_FAVOURITE, "FAVOURITE",
				getResources().getDrawable(R.drawable.forward_n));
		ActionItem act_facebook = new ActionItem(ID_FACEBOOK, "FACEBOOK",
				getResources().getDrawable(R.drawable.facebook_n));

		// Create quick action
		mQuickAction = new QuickAction(this);

		// Add action items into QuickAction
		mQuickAction.addActionItem(act_forward);
		mQuickAction.addActionItem(act_share);
		mQuickAction.addActionItem(act_like);
		mQuickAction.addActionItem(act_favourite);
		mQuickAction.addActionItem(act_facebook);

		// The handler reads the row at mSelectedRow and stores its message_id in the field that
		// LikeMessage later sends, so the field must be set before the task starts.
		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,
							int actionId) {
						ActionItem actionItem = quickAction
								.getActionItem(pos);
						System.out.println("item title: " + actionItem.getTitle());
						// here we can filter which action item was clicked
						@SuppressWarnings("unchecked")
						HashMap<String, String> o = (HashMap<String, String>) msg_list
								.getItemAtPosition(mSelectedRow);
						String msg = o.get("message");
						System.out.println(msg);

						message_id = o.get("message_id");
						System.out.println(message_id);


						if (actionItem.getActionId() == ID_FORWARD) {
							// An smsto: URI with no number opens the SMS composer with the text
							// filled in and leaves the recipient to the user.
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							intent.setData(Uri.parse("smsto:"));
							intent.putExtra("sms_body", msg); 
							intent.putExtra("compose_mode", true);
							startActivity(intent);
						}
						if (actionItem.getActionId() == ID_SHARE) {
							Intent sharingIntent = new Intent(
									Intent.ACTION_SEND);
							// The text goes through Html.fromHtml, so any markup in the message is
							// shared as styled text rather than as raw tags.
							sharingIntent.setType("text/html");
							sharingIntent.putExtra(Intent.EXTRA_TEXT,
									Html.fromHtml(msg));
							startActivity(Intent.createChooser(sharingIntent,
									"Share using"));
						}
						if (actionItem.getActionId() == ID_LIKE) {
							// LikeMessage does not read this string argument; the request takes
							// message_id and imei from the fields.
							new LikeMessage().execute("Going to like your message");
						}
						if (actionItem.getActionId() == ID_FAVOURITE) {
							Toast.makeText(getApplicationContext(),
									actionItem.getTitle(), Toast.LENGTH_SHORT)
									.show();
						}
						if (actionItem.getActionId() == ID_FACEBOOK) {
							Intent intent = new Intent(SearchResult.this,
									FBPostActivity.class);
							intent.putExtra("PostItem", msg);
							startActivity(intent);
						}
					}
				});

		mQuickAction
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

		value = new ArrayList<HashMap<String, Object>>();

		// The first rows come from the caller's extra; fetching another page replaces this adapter
		// with one built on value.
		values = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("search_reslut");

		final MessageListViewAdapter adpt = new MessageListViewAdapter(this,
				values);
		msg_list.setDividerHeight(10);
		msg_list.setAdapter(adpt);

		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectedRow = position;
				mQuickAction.show(view);
			}
		});

	}

	/**
	 * Posts a get_like request for the selected message. onPreExecute shows a blocking progress
	 * dialog on the UI thread, doInBackground makes the network call, and onPostExecute dismisses
	 * the dialog. Every exception is caught inside doInBackground, so the dialog is dismissed even
	 * when the request fails.
	 */
	public class LikeMessage extends    AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SearchResult.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Like your message");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://smsapp.example/service_app.php");
			try {
				// The request body is a JSON object with method, sms_id and device_id, sent as the
				// raw POST entity.
				jobject = new JSONObject();
				jobject.put("method", "get_like");
				jobject.put("sms_id", message_id);
				jobject.put("device_id", imei);
				System.out.println(jobject);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				// Execute POST and Hold response
				HttpResponse response = client.execute(request);

				if (response != null) {

					responseBody = EntityUtils.toString(response.getEntity());

					System.out.println("RES------>" + responseBody);

					JSONObject jobj = new JSONObject(responseBody);

					// getString throws if data or err-code is missing; control then goes to the
					// catch below and no toast is shown.
					String res = jobj.getString("data");
					System.out.println("adfadfa" + res);
					String error_code = jobj.getString("err-code");
					System.out.println("adfadfa" + error_code);
					// The two checks are independent, so a reply with data "Already Like" and
					// err-code "0" shows both toasts.
					if (res.equals("Already Like")) {

						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										SearchResult.this,
										"You already liked this message.",
										Toast.LENGTH_SHORT).show();

							}
						};
						// doInBackground runs off the UI thread, so the toast is posted to the UI
						// thread.
						runOnUiThread(runnable);
					}
					if (error_code.equals("0")) {

						// Toasts must be shown on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SearchResult.this, "Liked",
										Toast.LENGTH_SHORT).show();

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
			// The result is always null; onPostExecute uses the call only to close the dialog.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		// Each branch compares the clicked view by identity with one stored button, and several
		// branches could run in one call if fields were equal.
		if (v == back_btn) {
			onBackPressed();
		}

		if (v == menu_btn) {
			// 50 dp is converted to pixels for the slide-out width; for example, it becomes 100 px
			// on a screen of density 2.
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			SlideoutActivity.prepare(SearchResult.this, R.id.back_btn, px);
			startActivity(new Intent(SearchResult.this, MenuActivity.class));
			overridePendingTransition(0, 0);
		}

		if (v == msg_next) {

			// This moves forward only while a later page exists: with 3 pages, number 1 becomes 2,
			// but number 2 shows the toast. number changes before the fetch starts, and
			// SearchMessage restores it from the label if the fetch fails.
			if (number < Integer.parseInt(_no_of_pages) - 1) {

				number += 1;
				SearchMessage messages = new SearchMessage();
				messages.execute();

			} else {
				Toast.makeText(SearchResult.this,
						"There are not more messages.", Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (v == msg_prev) {
			// For example, with 3 pages, number 2 becomes 1 and the page is fetched, while number
			// 0 shows the toast.
			if (number > 0) {
				if (number < Integer.parseInt(_no_of_pages)) {
					number -= 1;
					SearchMessage messages = new SearchMessage();
					messages.execute();

				} else {
					Toast.makeText(SearchResult.this,
							"There are not more messages.", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(SearchResult.this,
						"There are not more messages.", Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (v == msg_page) {

			System.out.println(msg_page.getText());

			// The label has the form "current / total", for example "2 / 3". The part after the
			// slash, with spaces removed, gives the number of radio buttons, which is 3 here.
			String result = msg_page.getText().toString();
			String parts[] = result.split("/");
			String current_page = parts[0];
			String no_of_pages = parts[1];
			System.out.println("selected_page->" + current_page
					+ "no_of_pages->" + no_of_pages);
			int no_of_radioButtons = Integer.parseInt(parts[1].replace(" ", ""));
			final Dialog dialog = new Dialog(SearchResult.this);
			dialog.setContentView(R.layout.page_dialog);
			dialog.setTitle("Select page !");
			RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.RadioGroup01);
			for (int i = 0; i < no_of_radioButtons; i++) {
				RadioButton myRadioButton = new RadioButton(this);
				myRadioButton.setText("Page no " + (i + 1));
				myRadioButton.setTextColor(Color.BLACK);

				myRadioButton.setButtonDrawable(null);

				// set id
				myRadioButton.setId(i);

				rg.addView(myRadioButton);
			}

			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int checked_Button = group.getCheckedRadioButtonId();
					System.out.println("checked_Button ID--->" + checked_Button);

					// Choosing a page closes the dialog and fetches that page at once. The radio
					// group is rebuilt each time the dialog opens.
					number = checked_Button;
					System.err.println(number);
					dialog.dismiss();
					SearchMessage messages = new SearchMessage();
					messages.execute();
				}

			});

			dialog.show();
		}
		if (v == signin) {

			if (session.isLoggedIn()) {

				Toast.makeText(SearchResult.this, "You are already Logged in",
						Toast.LENGTH_LONG).show();

				// The Categories extra of this activity's intent is passed on unchanged to
				// LoginHome.
				ArrayList<HashMap<String, Object>> categories = (ArrayList<HashMap<String, Object>>) getIntent()
						.getSerializableExtra("Categories");
				System.out.println("passing---->" + categories);
				Toast.makeText(SearchResult.this, "You are already Logged in",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(SearchResult.this,
						LoginHome.class);
				intent.putExtra("Categories", categories);
				startActivity(intent);

			} else {
				Intent intent = new Intent(SearchResult.this,
						SignInActivity.class);
				startActivity(intent);

			}
		}
		if (v == settings) {
			
			final Dialog dialog = new Dialog(SearchResult.this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");
			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			
			// The language type defaults to 3 when nothing is stored; the values 1, 2 and 3 select
			// the English, Hindi and both buttons.
			int type = preferences.getInt("type", 3);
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

					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					checked_value = btn_value.getText().toString();

					System.out.println(checked_value);
					Toast.makeText(SearchResult.this,
							"Language changed. " + checked_value + " language selected",
							Toast.LENGTH_LONG).show();
					int type = 0;

					// A known button sets type to 1, 2 or 3 and closes the dialog; any other id
					// leaves type at 0, and that 0 is still saved.
					switch (checkedId) {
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
					default:
						break;
					}
					

					SharedPreferences savedPeferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = savedPeferences.edit();
					editor.putInt("type", type);

					// commit writes the preference synchronously, before the listener returns.
					editor.commit();

				}
			});

			dialog.show();

		}
		if (v == search) {

			Intent intent = new Intent(SearchResult.this, SearchActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Fetches the page in number for the search term of the launching intent. The background step
	 * fills value and returns the raw response body as a success marker. It returns null when
	 * there is no response or any step throws, and onPostExecute uses that null to undo the page
	 * change.
	 */
	class SearchMessage extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SearchResult.this);
			dialog.setMessage("Searching messages.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://smsapp.example/service_app.php");
			try {
				jObject = new JSONObject();
				jObject.put("method", "search");
				// The page index is sent as a string; for example, "1" requests the second page.
				jObject.put("search_item", getIntent().getStringExtra("search_item"));
				jObject.put("number",String.valueOf(number));
				jObject.put("device_id", imei);
				System.out.println(jObject);

				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);

				// Execute POST and Hold response
				HttpResponse response = client.execute(request);

				if (response != null) {

					responsebody = EntityUtils.toString(response.getEntity());

					System.out.println("RES------>" + responsebody);

					JSONObject jobj = new JSONObject(responsebody);
					value = new ArrayList<HashMap<String, Object>>(); // the shown list keeps its rows until the new adapter
					// getJSONArray throws if message is missing, so the task returns null and
					// value stays as the empty list just created.
					JSONArray jArray = jobj.getJSONArray("message");
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj = jArray.getJSONObject(i);
						// The service's like field is stored under liked and its liked field under
						// like; msg_length is the character count of the text.
						user_name = jObj.getString("name");
						message = jObj.getString("sms");
						liked = jObj.getString("like");
						like = jObj.getString("liked");
						post_time = jObj.getString("time");

						System.out.println(user_name);

						System.out.println(message);
						System.out.println("len->" + message.length());

						System.out.println(liked);
						System.out.println(post_time);

						HashMap<String, Object> map = new HashMap<String, Object>();

						map.put("user", user_name);
						map.put("message", message);
						map.put("liked", liked);
						map.put("like", like);
						map.put("msg_length", "" + message.length());
						map.put("post_time", post_time);
						map.put("message_id", jObj.getString("id"));
						map.put("Categorie_name", jObj.getString("category"));
						value.add(map);

					}
					return responsebody;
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
			// here we dismiss the progress
			dialog.cancel();
			// For example, the label "2 / 3" splits to "2", so number goes back to 1, the index of
			// the page still on screen.
			if (result == null) {
				// the page did not load: stay on the page that the label shows
				number = Integer.parseInt(msg_page.getText().toString().split(" / ")[0]) - 1;
				Toast.makeText(SearchResult.this, "Try later.", Toast.LENGTH_SHORT).show();
				return;
			}

			// For example, with 3 pages, number 2 gives the label "3 / 3", a disabled next button
			// with its normal image and an enabled previous button. number 0 gives "1 / 3" with
			// previous disabled.
			if (number < Integer.parseInt(_no_of_pages)) {
				msg_next.setEnabled(true);
				msg_page.setEnabled(true);
				if ((number + 1) == Integer.parseInt(_no_of_pages)) {
					msg_next.setBackgroundResource(R.drawable.next_n);
					msg_next.setEnabled(false);
				} else {
					msg_next.setBackgroundResource(R.drawable.next_h);
				}
				msg_page.setText((number + 1) + " / " + _no_of_pages);
				if (number > 0) {
					msg_prev.setEnabled(true);
					msg_prev.setBackgroundResource(R.drawable.previous_h);
				} else {
					msg_prev.setEnabled(false);
					msg_prev.setBackgroundResource(R.drawable.previous_n);
				}
			} else {
				msg_next.setEnabled(false);
				msg_next.setBackgroundResource(R.drawable.next_n);
				msg_page.setEnabled(false);
			}

			// The adapter is built from value, which the background step filled before this
			// callback ran on the UI thread.
			final MessageListViewAdapter adpt = new MessageListViewAdapter(
					SearchResult.this, value);

			msg_list.setAdapter(adpt);
		}
	}
}
