/*
 * Shows one page of SMS messages and lets the user move between pages and act on a single message.
 * The first page comes from the launching intent; later pages are fetched by SearchMessage, which
 * posts a JSON request with the session token and the zero-based page index in number, then
 * replaces the list adapter. Tapping a row records its position and opens a QuickAction popup,
 * whose listener reads that row's text and message_id. From there the message can be forwarded by
 * SMS, shared, liked or marked favourite through background POSTs, or posted to a Facebook wall.
 * The paging buttons, the page-picker dialog and SearchMessage's result handler all read and write
 * the shared fields number and _no_of_pages.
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
import android.util.Log;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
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

public class GeneralMessageActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Raw intent extras: the zero-based starting page and the total page count, both decimal
	 * strings that are parsed on demand.
	 */
	String _number, _no_of_pages;
	String message, liked, post_time, name;

	/**
	 * Popup of per-message actions, shown under the tapped row; its listener works on the row at
	 * mSelectedRow.
	 */
	QuickAction mQuickAction;
	/**
	 * Text to publish; it must be set before postOnFacebook, because the login callback reads it
	 * after authorization completes.
	 */
	private String messageToPost;

	/**
	 * Action ids given to the ActionItems; the QuickAction listener compares getActionId() against
	 * them to pick the action.
	 */
	private static final int ID_FORWARD = 1;

	private static final int ID_SHARE = 2;

	private static final int ID_LIKE = 3;

	private static final int ID_FAVOURITE = 4;

	private static final int ID_FACEBOOK = 5;

	private Facebook facebook;
	/**
	 * Permission asked for when loginAndPostToWall has to authorize before posting.
	 */
	private static final String[] PERMISSIONS = new String[] { "publish_stream" };
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";

	Context context;
	Button msg_next, msg_prev, msg_page;
	ListView msg_list;
	ArrayList<HashMap<String, Object>> categories;

	ArrayList<HashMap<String, Object>> values;
	/**
	 * Id of the message last chosen in the QuickAction; LikeMessage and FavoutiteMessage send it
	 * as "sms_id", so it must be assigned before they run.
	 */
	String message_id;

	String responseBody;
	/**
	 * access_token comes from the session and is sent as "token" when fetching pages; imei is sent
	 * as "device_id" for like and favourite requests.
	 */
	String access_token, category, err_code, imei;
	String phone_number;
	JSONArray jarray;
	JSONObject jobject;
	String user_name, no_of_page, selected_page;
	SessionManager session;
	TextView user;
	ImageButton search;
	int len;
	ImageButton back_btn, signin, settings;

	JSONArray jSubArray, jArray;
	JSONObject jObject;

	/**
	 * Zero-based index of the page shown or being requested; the label always displays number + 1.
	 */
	int number;
	/**
	 * Position of the row last tapped, read when a QuickAction item is chosen.
	 */
	private int mSelectedRow = 0;
	/**
	 * Rows built by SearchMessage for the fetched page, one map per message with the keys the
	 * adapters and the QuickAction read.
	 */
	ArrayList<HashMap<String, Object>> value;
	String responsebody;
	RadioGroup rgroup;
	RadioButton btn_value;
	String checked_value;
	String rb_value;
	int selectedid;
	String sub_category, ID;

	/**
	 * Builds the screen from the intent: page extras set the paging buttons, the session supplies
	 * name and token, and the list starts with the "search_reslut" rows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.general_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		signin = (ImageButton) findViewById(R.id.img_login);
		msg_list = (ListView) findViewById(R.id.search_list);
		user = (TextView) findViewById(R.id.user_name);

		number = 0;

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		msg_next = (Button) findViewById(R.id.next_message);
		msg_page = (Button) findViewById(R.id.page_message);
		msg_prev = (Button) findViewById(R.id.prev_message);

		msg_next.setOnClickListener(this);
		msg_prev.setOnClickListener(this);
		msg_page.setOnClickListener(this);

		back_btn.setOnClickListener(this);

		// Both extras must hold decimal integers; Integer.parseInt throws NumberFormatException on
		// null or non-numeric text.
		_number = getIntent().getStringExtra("selected_page_no");
		_no_of_pages = getIntent().getStringExtra("no_of_pages");
		number = Integer.parseInt(_number);
		categories = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("Categories");
		System.out.println("Getting Access-)" + categories);

		// Example: page "0" of "5" shows "1 / 5", with Next enabled and Previous disabled; when
		// the start page is not below the count, Next and the page button are both disabled.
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

		/**
		 * User Session Manager Class
		 **/
		session = new SessionManager(getApplicationContext());
		System.out.println("" + session.isLoggedIn());

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imei = tm.getDeviceId();

		phone_number = tm.getLine1Number();
		System.out.println("DEVICE_NO---->" + imei);
		System.out.println("PHONE_NO---->" + imei);

		// Only a logged-in session fills name and access_token; otherwise both stay null and
		// SearchMessage sends a null token and puts a null user in each row.
		if (session.isLoggedIn()) {
			/**
			 * Calling get user data from session method
			 * */
			session.checkLogin();
			HashMap<String, String> user_info = session.getUserDetails();
			name = user_info.get("name");
			access_token = user_info.get("access_token");
			System.out.println(name);
		}

		// Create action item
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

		// Items show in the popup in the order they are added.
		mQuickAction = new QuickAction(GeneralMessageActivity.this);

		// Add action item into QuickAction
		mQuickAction.addActionItem(act_forward);
		mQuickAction.addActionItem(act_share);
		mQuickAction.addActionItem(act_like);
		mQuickAction.addActionItem(act_favourite);
		mQuickAction.addActionItem(act_facebook);

		// Set listener for action item clicked
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				ActionItem actionItem = source.getActionItem(pos);

				System.out.println("item title: " + actionItem.getTitle());
				String msg;
				msg = ((HashMap<String, String>) msg_list
						.getItemAtPosition(mSelectedRow)).get("message");

				System.out.println(msg);
				message_id = ((HashMap<String, String>) msg_list
						.getItemAtPosition(mSelectedRow)).get("message_id");

				// Opens an SMS composer with the message prefilled, leaving the recipient empty
				// for the user to pick.
				if (actionItem.getActionId() == ID_FORWARD) {

					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("smsto:"));
					intent.putExtra("sms_body", msg);
					intent.putExtra("compose_mode", true);
					startActivity(intent);

				}

				// The text is run through Html.fromHtml first, so markup in the message reaches
				// the target app as styled text rather than raw tags.
				if (actionItem.getActionId() == ID_SHARE) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/html");
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml(msg));
					startActivity(Intent
							.createChooser(sharingIntent, "Share using"));
				}

				// The execute argument is not used by doInBackground; the task sends the
				// message_id set above.
				if (actionItem.getActionId() == ID_LIKE) {

					new LikeMessage().execute("Going to like your message");
				}
				if (actionItem.getActionId() == ID_FAVOURITE) {

					new FavoutiteMessage()
							.execute("Going to like your message");
				}
				// The message is stored in a field before posting, because a login dialog may run
				// first and post it later from its callback.
				if (actionItem.getActionId() == ID_FACEBOOK) {

					messageToPost = msg;
					postOnFacebook();

				}
			}
		});

		// Set listener for on dismiss event. This listener will be called only
		// if QuickAction dialog was dismissed
		// by clicking the area outside the dialog.
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		// value starts empty; the first page shown comes from the intent extras, not from a fetch.
		value = new ArrayList<HashMap<String, Object>>();
		values = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("search_reslut");
		// The first page uses MessageListViewAdapter, but each later page is shown with a
		// SimpleAdapter built in SearchMessage.onPostExecute.
		MessageListViewAdapter adpt = new MessageListViewAdapter(this, values);
		msg_list.setDividerHeight(10);
		msg_list.setAdapter(adpt);

		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// The position must be saved before the popup opens, since the action listener
				// reads it later.
				mSelectedRow = pos;
				mQuickAction.show(v);
			}
		});
	}

	/**
	 * Posts straight away when the session is valid; otherwise it authorizes first, and
	 * LoginDialogListener.onComplete does the post.
	 */
	public void postOnFacebook() {

		if (!facebook.isSessionValid()) {
			loginAndPostToWall();
		} else {
			postToWall(messageToPost);
		}
	}

	/**
	 * FORCE_DIALOG_AUTH makes the SDK ask for login in a dialog; the result comes back through
	 * LoginDialogListener.
	 */
	public void loginAndPostToWall() {
		facebook.authorize(GeneralMessageActivity.this, PERMISSIONS,
				Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}

	/**
	 * On success it posts the pending message if one is set; on error or cancel it shows a toast
	 * and finishes the activity.
	 */
	public class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			if (messageToPost != null) {
				postToWall(messageToPost);
				System.out.println("Post on wall success");
			}
		}

		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");
			finish();
		}

		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
			finish();
		}

		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			finish();
		}
	}

	/**
	 * Sends the text as "message" with a fixed "description" to the user's feed. The request runs
	 * on the calling thread, and any exception ends in a failure toast.
	 */
	public void postToWall(String message) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("description", "topic share");
		System.out.println(parameters);
		try {
			String response = facebook.request("me");
			response = facebook.request("me/feed", parameters, "POST");
			Log.d("Tests", "got response: " + response);
			// A null, empty or "false" reply counts as a blank response; any other reply is taken
			// as success.
			if (response == null || response.equals("")
					|| response.equals("false")) {
				showToast("Blank response.");
			} else {
				showToast("Message posted to your facebook wall!");
			}
			// The activity is finished whatever the outcome, so the user leaves this screen after
			// every post attempt.
			finish();
		} catch (Exception e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
			finish();
		}
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Handles all clicks by comparing the view with the stored button fields; more than one branch
	 * could run only if two fields held the same view.
	 */
	public void onClick(View v) {

		if (v == back_btn) {
			// 40 dp converted to pixels for the current screen density, e.g. 80 px at a density of
			// 2.0.
			int pixels = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
							.getDisplayMetrics());
			SlideoutActivity.prepare(GeneralMessageActivity.this,
					R.id.back_btn, pixels);
			startActivity(new Intent(this, MenuActivity.class));
			overridePendingTransition(0, 0);
		}

		// With 5 pages, Next works up to number 3 and raises it to 4; at number 4 it only shows a
		// toast.
		if (v == msg_next) {
			if (number < Integer.parseInt(_no_of_pages) - 1) {
				number += 1;
				SearchMessage messages = new SearchMessage();
				messages.execute();
			} else {

				Toast.makeText(this, "There are not more messages.",
						Toast.LENGTH_SHORT).show();
			}

		}

		// Previous needs number above 0 and below the page count; then it lowers number by one and
		// fetches that page.
		if (v == msg_prev) {
			if (number > 0) {
				if (number < Integer.parseInt(_no_of_pages)) {
					number -= 1;
					SearchMessage messages = new SearchMessage();
					messages.execute();
				} else {

					Toast.makeText(this, "There are not more messages.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "There are not more messages.",
						Toast.LENGTH_SHORT).show();
			}

		}

		// Builds a page picker from the label. With "3 / 5", splitting on "/" gives "3 " and " 5";
		// removing the spaces gives 5 buttons.
		if (v == msg_page) {

			System.out.println(msg_page.getText());
			String result = msg_page.getText().toString();
			String[] parts = result.split("/");
			final String current_page = parts[0];
			String no_of_pages = parts[1];
			System.out.println("selected_page->" + current_page
					+ "no_of_pages->" + no_of_pages);

			int no_of_radioButtons = Integer
					.parseInt(parts[1].replace(" ", ""));

			final Dialog dialog = new Dialog(this);

			dialog.setContentView(R.layout.page_dialog);
			dialog.setTitle("Select page !");

			RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.RadioGroup01);
			for (int i = 0; i < no_of_radioButtons; i++) {

				RadioButton myRadioButton = new RadioButton(this);
				myRadioButton.setText("Page no " + (i + 1));
				myRadioButton.setTextColor(Color.BLACK);
				myRadioButton.setButtonDrawable(null);
				// the button id is the zero-based page number
				myRadioButton.setId(i);

				rg.addView(myRadioButton);

			}

			// Choosing a button sets number to its id, closes the dialog and fetches that page; if
			// the fetch fails, SearchMessage resets number from the label.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int id = group.getCheckedRadioButtonId();
					System.out.println("checked_Button ID--->" + id);

					number = id;

					System.err.println(number);
					dialog.dismiss();
					SearchMessage messages = new SearchMessage();
					messages.execute();
				}
			});
			dialog.show();
		}

		if (v == signin) {

			// Logged-in users go to LoginHome with the category list passed on; others are sent to
			// SignInActivity.
			if (session.isLoggedIn()) {
				Toast.makeText(this, "You are already Logged in", Toast.LENGTH_LONG).show();
				System.out.println("cat_list---->" + categories);
				Toast.makeText(this, "You are already Logged in", Toast.LENGTH_LONG).show();

				Intent intent = new Intent(this, LoginHome.class);
				intent.putExtra("Categories", categories);
				startActivity(intent);

			} else {
				Intent intent = new Intent(this, SignInActivity.class);
				startActivity(intent);
			}

		}

		if (v == settings) {

			final Dialog dialog = new Dialog(this);

			dialog.setContentView(R.layout.settings_screen);
			dialog.setTitle("Select Language");

			rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The stored language choice defaults to 3 (the "both" button) when nothing has been
			// saved.
			int selectedIndex = preferences.getInt("type", 3);

			if (selectedIndex == 1) {
				rgroup.check(R.id.setting_english);
			} else if (selectedIndex == 2) {
				rgroup.check(R.id.setting_hindi);
			} else if (selectedIndex == 3) {
				rgroup.check(R.id.setting_both);
			}

			rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int selected = 0;

					selectedid = rgroup.getCheckedRadioButtonId();
					btn_value = (RadioButton) dialog.findViewById(selectedid);

					checked_value = btn_value.getText().toString();
					System.out.println(checked_value);
					Toast.makeText(GeneralMessageActivity.this,
							"Language changed. " + checked_value + " language selected", Toast.LENGTH_LONG).show();

					// Maps the checked button to 1, 2 or 3; any other id leaves selected at 0, and
					// 0 is then saved.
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

					// The choice is written under "type", the same key read when this dialog
					// opens, so the dialog shows it next time.
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("type", selected);
					editor.commit();

				}

			});
			dialog.show();

		}
		// Opens the search screen without passing any extras.
		if (v == search) {
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sends a "get_like" request for message_id in the background, showing a modal progress dialog
	 * until it ends.
	 */
	public class LikeMessage extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(GeneralMessageActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Like your message");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://messages.example/service_app.php");

			try {

				// jobject and responseBody are activity fields shared with FavoutiteMessage, so
				// two tasks running at once would write the same fields.
				jobject = new JSONObject();

				jobject.put("method", "get_like");
				jobject.put("sms_id", message_id);
				jobject.put("device_id", imei);

				System.out.println(jobject);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				// The reply must be a JSON object with string fields "data" and "err-code"; a
				// missing field throws, and the error is only printed.
				HttpResponse response = client.execute(request);
				if (response != null) {

					responseBody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responseBody);

					JSONObject jobj = new JSONObject(responseBody);
					String res = jobj.getString("data");
					System.out.println("adfadfa" + res);

					String error_code = jobj.getString("err-code");
					System.out.println("adfadfa" + error_code);

					// The two checks are independent, so one reply can trigger both toasts. Toasts
					// are posted to the UI thread because doInBackground runs on a worker thread.
					if (res.equals("Already Like")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GeneralMessageActivity.this,
										"You already liked this message.",
										Toast.LENGTH_SHORT).show();
							}
						});

					}
					if (error_code.equals("0")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GeneralMessageActivity.this,
										"Liked", Toast.LENGTH_SHORT).show();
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
			// The result is always null; onPostExecute only closes the progress dialog, whatever
			// the reply was.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	/**
	 * Sends a "get_favourite" request for message_id in the same way as LikeMessage, but reports
	 * only two exact "data" texts.
	 */
	public class FavoutiteMessage extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(GeneralMessageActivity.this);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Going to be favourite your message.");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://messages.example/service_app.php");

			try {

				jobject = new JSONObject();

				jobject.put("method", "get_favourite");
				jobject.put("sms_id", message_id);
				jobject.put("device_id", imei);

				System.out.println(jobject);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				if (response != null) {

					responseBody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responseBody);

					JSONObject jobj = new JSONObject(responseBody);
					String res = jobj.getString("data");
					System.out.println("adfadfa" + res);

					String error_code = jobj.getString("err-code");
					System.out.println("adfadfa" + error_code);

					// "data" must match these texts exactly; any other reply, errors included,
					// shows no toast.
					if (res.equals("You Successfully add this message in your Favourite Category")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										GeneralMessageActivity.this,
										"You Successfully add this message in your Favourite Category.",
										Toast.LENGTH_SHORT).show();
							}
						});

					}
					if (res.equals("Already Selected")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GeneralMessageActivity.this,
										"Already Selected.",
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
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
		}
	}

	/**
	 * Fetches the page at number and rebuilds the list. doInBackground returns the reply body only
	 * after every row has been parsed, and null on any failure; onPostExecute uses that to choose
	 * between showing the page and rolling back.
	 */
	class SearchMessage extends AsyncTask<String, Integer, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(GeneralMessageActivity.this);
			dialog.setMessage("Searching messages.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://messages.example/service_app.php");

			try {

				// jObject is an activity field, reassigned for each fetch.
				jObject = new JSONObject();

				jObject.put("method", "my_sms");
				jObject.put("token", access_token);
				// The page index is sent as a string, zero-based as kept in number.
				jObject.put("number", String.valueOf(number));

				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				if (response != null) {

					responsebody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responsebody);

					JSONObject jobj = new JSONObject(responsebody);

					value = new ArrayList<HashMap<String, Object>>(); // the shown list keeps its rows until the new adapter
					JSONArray jArray = jobj.getJSONArray("message");

					// Each entry must carry "sms", "like", "time" and "id"; if one is missing,
					// getString throws and the whole page is dropped.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObj = jArray.getJSONObject(i);

						message = jObj.getString("sms");
						liked = jObj.getString("like");
						post_time = jObj.getString("time");

						System.out.println(message);
						System.out.println("len->" + message.length());
						System.out.println(liked);
						System.out.println(post_time);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("user", name);
						map.put("message", message);
						map.put("liked", liked);
						// The length is stored as text, e.g. "12" for a 12-character message.
						map.put("msg_length", "" + message.length());
						map.put("post_time", post_time);
						// Kept in each row so the QuickAction can send it with like and favourite
						// requests.
						map.put("message_id", jObj.getString("id"));

						value.add(map);
					}
					// A non-null return tells onPostExecute that value now holds a complete page.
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
			dialog.cancel();
			// Example: the label reads "3 / 5", Next set number to 3 and the fetch failed;
			// splitting on " / " gives "3", so number goes back to 2.
			if (result == null) {
				// the page did not load: stay on the page that the label shows
				number = Integer.parseInt(msg_page.getText().toString().split(" / ")[0]) - 1;
				Toast.makeText(GeneralMessageActivity.this, "Try later.", Toast.LENGTH_SHORT).show();
				return;
			}

			// The buttons are refreshed from number and the stored page count, with Next disabled
			// on the last page; e.g. number 4 of 5 shows "5 / 5".
			if (number < Integer.parseInt(_no_of_pages)) {
				msg_next.setEnabled(true);
				msg_page.setEnabled(true);
				
				if(number+1 == Integer.parseInt(_no_of_pages)){
					msg_next.setBackgroundResource(R.drawable.next_n);
					msg_next.setEnabled(false);
				}else {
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

			// Only "message", "user" and "liked" are bound to views; the other keys stay in the
			// row maps for the QuickAction to read.
			SimpleAdapter adpt = new SimpleAdapter(GeneralMessageActivity.this,
					value, R.layout.sub_listview, new String[] { "message",
							"user", "liked" }, new int[] { R.id.text_message,
							R.id.msg_user, R.id.msg_like });
			msg_list.setAdapter(adpt);
		}
	}

}
