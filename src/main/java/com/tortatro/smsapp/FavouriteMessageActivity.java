/*
 * Shows a paged list of favourite SMS messages and lets the user move between pages, jump to a
 * page from a dialog, and act on the tapped message through a quick-action popup. The first page
 * of rows, its zero-based index and the page count all arrive in the launching Intent. Each page
 * change sets the shared field number and starts a SearchMessage task. That task posts a JSON
 * request with the device ID and page index, parses the reply into rows on a background thread,
 * then on the UI thread resets the pager buttons and installs a new list adapter. The label shows
 * number plus one, and the failure path reads the label back to restore number.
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

public class FavouriteMessageActivity extends Activity implements View.OnClickListener {

	ImageButton search, settings, signin, back_btn;
	Button msg_next, msg_prev, msg_page;
	/**
	 * Scratch fields that SearchMessage overwrites for every parsed row, so after a load they hold
	 * the values of the last row in the reply.
	 */
	String responsebody, phone_number, imei, responseBody, user_name, message, err_code, ID, liked, like, post_time;
	String _number, no_of_page, _no_of_pages, selected_page;
	int len;
	JSONObject jObject, jobject;
	JSONArray jArray, jarray, jSubArray;
	String category, sub_category;
	ArrayList<HashMap<String, Object>> values;
	ArrayList<HashMap<String, Object>> value;
	ListView msg_list;
	/**
	 * Index of the last tapped row, read by the quick-action listener to pick the message text; it
	 * stays 0 until a row is tapped.
	 */
	private int mSelectedRow = 0;
	QuickAction mQuickAction;
	private static final int ID_FORWARD = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_LIKE = 3;
	private static final int ID_FAVOURITE = 4;
	private static final int ID_FACEBOOK = 5;
	TextView user;
	Context context;
	String name, val1, val2, val3, rb_value;
	SessionManager session;
	/**
	 * Zero-based page index shared by the click handlers and SearchMessage: doInBackground sends
	 * it and onPostExecute derives the button states and label from it.
	 */
	int number = 0, selectedid;
	RadioGroup rgroup;
	RadioButton btn_value;
	String checked_value;
	ArrayList<HashMap<String, Object>> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		signin = (ImageButton) findViewById(R.id.img_login);

		msg_list = (ListView) findViewById(R.id.search_list);

		user = (TextView) findViewById(R.id.user_name);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		msg_next = (Button) findViewById(R.id.next_message);
		msg_page = (Button) findViewById(R.id.page_message);
		msg_prev = (Button) findViewById(R.id.prev_message);
		msg_next.setOnClickListener(this);
		msg_prev.setOnClickListener(this);
		msg_page.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		// Kept only to be passed on to LoginHome when a signed-in user taps sign-in.
		categories = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("Categories");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		phone_number = tm.getLine1Number();
		System.out.println("DEVICE_NO---->" + imei);
		System.out.println("PHONE_NO---->" + imei);
		_number = getIntent().getStringExtra("selected_page_no");
		_no_of_pages = getIntent().getStringExtra("no_of_pages");
		// Both page extras must be numeric strings, because Integer.parseInt throws on null or
		// non-numeric text here and again below.
		number = Integer.parseInt(_number);
		System.out.println("->" + _number);
		System.out.println("->" + _no_of_pages);
		// For example, page "0" of "3" enables next, sets the label to "1 / 3" and disables
		// previous. A page index at or past the count disables next and the label and leaves the
		// label text unchanged.
		if (Integer.parseInt(_number) < Integer.parseInt(_no_of_pages)) {
			msg_next.setEnabled(true);
			msg_next.setBackgroundResource(R.drawable.next_h);
			msg_page.setEnabled(true);
			
			msg_page.setText(Integer.parseInt(_number) + 1 + " / " + Integer.parseInt(_no_of_pages));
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
		// Session Manager
		session = new SessionManager(getApplicationContext());
		// print boolean value stored in isLoggedIn
		System.out.println("" + session.isLoggedIn());

		// The user's name is fetched only when a session is already logged in.
		if (session.isLoggedIn()) {
			session.checkLogin();
			HashMap<String, String> user = session.getUserDetails();
			// get name
			name = user.get("name");

			System.out.println(name);

		}

		ActionItem forwardItem = new ActionItem(ID_FORWARD, "FORWARD", getResources().getDrawable(R.drawable.forward_n));
		ActionItem ShareItem = new ActionItem(ID_SHARE, "SHARE", getResources().getDrawable(R.drawable.share_n));
		ActionItem likeItem = new ActionItem(ID_LIKE, "LIKE", getResources().getDrawable(R.drawable.like_n));
		ActionItem FavouriteItem = new ActionItem(ID_FAVOURITE, "FAVOURITE", getResources().getDrawable(
				R.drawable.forward_n));
		ActionItem FBItem = new ActionItem(ID_FACEBOOK, "FACEBOOK", getResources().getDrawable(R.drawable.facebook_n));

		// All five actions share one popup; the click listener below tells them apart by action
		// ID.
		mQuickAction = new QuickAction(this);

		mQuickAction.addActionItem(forwardItem);
		mQuickAction.addActionItem(ShareItem);
		mQuickAction.addActionItem(likeItem);
		mQuickAction.addActionItem(FavouriteItem);
		mQuickAction.addActionItem(FBItem);

		// setup the action item click listener
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
				ActionItem actionItem = quickAction.getActionItem(pos);
				System.out.println("item title: " + actionItem.getTitle());
				// Each list item is expected to be a HashMap with a "message" key, the same shape
				// that SearchMessage builds.
				String msg = (String) ((HashMap<String, Object>) msg_list.getItemAtPosition(mSelectedRow)).get("message");
				System.out.println(msg);
				if (actionItem.getActionId() == ID_FORWARD) {

					Intent i = new Intent(Intent.ACTION_SENDTO);
					// An "smsto:" URI with no recipient opens the SMS composer with only the body
					// filled in.
					i.setData(Uri.parse("smsto:"));
					i.putExtra("sms_body", msg);
					i.putExtra("compose_mode", true);
					startActivity(i);

				}
				if (actionItem.getActionId() == ID_SHARE) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/html");
					// Html.fromHtml turns the message into styled text before it is handed to the
					// share chooser.
					sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));

					startActivity(Intent.createChooser(sharingIntent, "Share using"));
				}
				if (actionItem.getActionId() == ID_LIKE) {
					Toast.makeText(getApplicationContext(), actionItem.getTitle(), Toast.LENGTH_SHORT).show();
				}
				if (actionItem.getActionId() == ID_FAVOURITE) {
					Toast.makeText(getApplicationContext(), actionItem.getTitle(), Toast.LENGTH_SHORT).show();
				}
				if (actionItem.getActionId() == ID_FACEBOOK) {
					Intent i = new Intent(FavouriteMessageActivity.this, FBPostActivity.class);
					i.putExtra("PostItem", msg);

					startActivity(i);
				}
			}
		});

		// setup on dismiss listener
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		value = new ArrayList<HashMap<String, Object>>();

		// This key has to match, spelling included, the extra set by the activity that starts this
		// one.
		values = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("search_reslut");

		MessageListViewAdapter adpt = new MessageListViewAdapter(FavouriteMessageActivity.this, values);
		msg_list.setDividerHeight(10);
		msg_list.setAdapter(adpt);

		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only records the position, so a later quick action knows which row's message to
				// use.
				mSelectedRow = position;
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			// Converts 50 dp to pixels for the current screen density. The result is the width
			// passed to SlideoutActivity.prepare before MenuActivity opens with no transition
			// animation.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.f, getResources()
					.getDisplayMetrics());
			SlideoutActivity.prepare(FavouriteMessageActivity.this, R.id.back_btn, width);
			startActivity(new Intent(FavouriteMessageActivity.this, MenuActivity.class));
			overridePendingTransition(0, 0);

		}
		if (v == msg_next) {
			// Next loads only while a later page exists. With 3 pages, number 1 becomes 2 and is
			// fetched, while at number 2 the toast is shown instead.
			if (number < Integer.parseInt(_no_of_pages) - 1) {

				number++;

				SearchMessage sm = new SearchMessage();
				sm.execute();
			} else {
				Toast.makeText(FavouriteMessageActivity.this, "There are not more messages.", Toast.LENGTH_SHORT)
						.show();
			}

		}
		if (v == msg_prev) {
			// Previous needs number above 0 and still inside the page count before it steps back
			// and fetches.
			if (number > 0) {
				if (number < Integer.parseInt(_no_of_pages)) {
					number--;

					SearchMessage sm = new SearchMessage();
					sm.execute();
				} else {
					Toast.makeText(FavouriteMessageActivity.this, "There are not more messages.", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(FavouriteMessageActivity.this, "There are not more messages.", Toast.LENGTH_SHORT)
						.show();
			}

		}
		if (v == msg_page) {
			System.out.println(msg_page.getText());

			String result = msg_page.getText().toString();

			// The label has the form "N / M", so split("/") yields "N " and " M", and the spaces
			// are stripped before parsing. For "2 / 5", five radio buttons are built.
			String[] parts = result.split("/");
			String current_page = parts[0];
			String no_of_pages = parts[1];
			System.out.println("selected_page->" + current_page + "no_of_pages->" + no_of_pages);

			int no_of_radioButtons = Integer.parseInt(parts[1].replace(" ", ""));
			Dialog dialog = new Dialog(FavouriteMessageActivity.this);

			dialog.setContentView(R.layout.page_dialog);
			dialog.setTitle("Select page !");
			RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.RadioGroup01);

			for (int i = 0; i < no_of_radioButtons; i++) {
				RadioButton myRadioButton = new RadioButton(FavouriteMessageActivity.this);
				myRadioButton.setText("Page no " + (i + 1));
				myRadioButton.setTextColor(Color.BLACK);
				myRadioButton.setButtonDrawable(null);
				// Each button's ID is its zero-based index, so "Page no 1" has ID 0 and the
				// checked ID can be assigned straight to number.
				myRadioButton.setId(i);

				rg.addView(myRadioButton);

			}

			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					final int checkedRadioButtonId = group.getCheckedRadioButtonId();
					System.out.println("checked_Button ID--->" + checkedRadioButtonId);

					number = checkedRadioButtonId;
					System.err.println(number);
					// The dialog is dismissed before the fetch starts, so the progress dialog
					// appears on its own.
					dialog.dismiss();
					// call AsyncTask to perform network operation on separate
					// thread
					SearchMessage sm = new SearchMessage();
					sm.execute();
				}
			});

			dialog.show();
		}
		if (v == signin) {

			if (session.isLoggedIn()) {
				Toast.makeText(FavouriteMessageActivity.this, "You are already Logged in", Toast.LENGTH_LONG).show();

				System.out.println("cat_list---->" + categories);

				Toast.makeText(FavouriteMessageActivity.this, "You are already Logged in", Toast.LENGTH_LONG).show();
				Intent i_login_home = new Intent(FavouriteMessageActivity.this, LoginHome.class);
				i_login_home.putExtra("Categories", categories);
				startActivity(i_login_home);
			} else {
				Intent i_signin = new Intent(FavouriteMessageActivity.this, SignInActivity.class);
				startActivity(i_signin);
			}

		}
		if (v == settings) {

			final Dialog dialog = new Dialog(FavouriteMessageActivity.this);
			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");

			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);

			// Show stored preferences
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FavouriteMessageActivity.this);
			// A missing "type" preference defaults to 3; the values 1, 2 and 3 select English,
			// Hindi and both.
			int type = sp.getInt("type", 3);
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

					// Get checked radiobutton id on click
					selectedid = rgroup.getCheckedRadioButtonId();

					// get checked radiobutton value
					btn_value = (RadioButton) dialog.findViewById(selectedid);
					checked_value = btn_value.getText().toString();
					System.out.println(checked_value);
					Toast.makeText(FavouriteMessageActivity.this, "Language changed. " + checked_value + " language selected",
							Toast.LENGTH_LONG).show();

					// If the checked ID is none of the three options, selected stays 0 and 0 is
					// what gets stored.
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
					}

					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = settings.edit();

					// Saved under "type", the same key read back above the next time the dialog
					// opens.
					editor.putInt("type", selected);

					// Commit to storage
					editor.commit();
				}
			});

			dialog.show();

		}

		if (v == search) {
			Intent i_search = new Intent(FavouriteMessageActivity.this, SearchActivity.class);
			startActivity(i_search);
		}

	}

	/**
	 * Fetches one page of favourites. Each fetch creates a new instance because an AsyncTask can
	 * be executed only once.
	 */
	class SearchMessage extends AsyncTask<String, Integer, String> {

		ProgressDialog dialog;

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			// The progress dialog cannot be cancelled, so it blocks input until onPostExecute
			// closes it.
			dialog = new ProgressDialog(FavouriteMessageActivity.this);
			dialog.setMessage("Searching messages.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);

			dialog.setCancelable(false);

			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://api.example/service_app.php");
			try {

				// The request body is a JSON object naming the method, the device ID and the page
				// index as a string.
				jObject = new JSONObject();

				jObject.put("method", "get_favourite_sms");
				jObject.put("device_id", imei);
				System.out.println("page " + number);
				jObject.put("number", String.valueOf(number));

				System.out.println(jObject);

				StringEntity se = new StringEntity(jObject.toString());
				request.setEntity(se);
				HttpResponse response = httpclient.execute(request);
				value = new ArrayList<HashMap<String, Object>>(); // the shown list keeps its rows until the new adapter
				/* Checking response */
				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());

					System.out.println("RES------>" + responsebody);
					JSONObject jobj = new JSONObject(responsebody);
					value.clear();
					// The reply must hold a "message" array whose entries each have name, sms,
					// like, liked, time, id and category. A missing key throws JSONException,
					// which the final catch absorbs, so the task returns null.
					JSONArray jArray = jobj.getJSONArray("message");

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);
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

						// One map per message. msg_length is the message's character count stored
						// as a string, for example "42" for a 42-character text.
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
					// A non-null result is the success signal; a null response or any caught
					// exception falls through to return null.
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
			// Closed first, so the progress dialog goes away on both the failure and success
			// paths.
			dialog.cancel();
			if (result == null) {
				// the page did not load: stay on the page that the label shows
				number = Integer.parseInt(msg_page.getText().toString().split(" / ")[0]) - 1;
				Toast.makeText(FavouriteMessageActivity.this, "Try later.", Toast.LENGTH_SHORT).show();
				return;
			}

			// Same button logic as onCreate, driven by number. With 3 pages and number 2, next is
			// disabled with next_n, the label reads "3 / 3" and previous is enabled.
			if (number < Integer.parseInt(_no_of_pages)) {
				msg_next.setEnabled(true);
				msg_page.setEnabled(true);
				if (number + 1 == Integer.parseInt(_no_of_pages)) {
					msg_next.setBackgroundResource(R.drawable.next_n);
					msg_next.setEnabled(false);
				} else
					msg_next.setBackgroundResource(R.drawable.next_h);
				msg_page.setText(number + 1 + " / " + _no_of_pages);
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
			// A new adapter is built on the list that doInBackground filled, so the rows on screen
			// change only at this point.
			MessageListViewAdapter adpt = new MessageListViewAdapter(FavouriteMessageActivity.this, value);

			msg_list.setAdapter(adpt);
		}

	}
}
