/*
 * Renders a list of message rows and attaches one shared six-action popup to them. Tapping a row
 * stores its index in mSelectedRow and shows the popup. The popup's listener copies that row's
 * text and id into shared fields and dispatches to one of six actions: an SMS composer, a share
 * chooser, the like task, the local favourites store, a Facebook wall post, or the clipboard. The
 * report link and the like action run background tasks. Each task POSTs a JSON body to the message
 * service and turns the reply's "err-code" into a toast. The index must be set before an action
 * fires, because every action reads the row or the fields it selects.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Rows are read by the keys message, message_id, user, liked, like and Categorie_name, so every
 * row map needs all six.
 */
public class MessageListViewAdapter extends BaseAdapter {
	// Declare Variables
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, Object>> data;
	/**
	 * Shared reference to whichever row map was read last. getView, both click handlers and
	 * ReportToSpam all overwrite it.
	 */
	HashMap<String, Object> resultp = new HashMap<String, Object>();

	String id;
	String msg_id;

	String msg;
	String name;

	/**
	 * Set by the action listener before LikeMessage starts. LikeMessage sends this field rather
	 * than re-reading a row, so the listener must run first.
	 */
	String message_id;
	String responseBody;

	String err_code;

	// QuickAction Elements
	private static final int ID_FORWARD = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_LIKE = 3;

	private static final int ID_FAVOURITE = 4;
	private static final int ID_FACEBOOK = 5;
	private static final int ID_COPY = 6;

	/**
	 * Index of the row whose popup or report link was tapped last. The action listener and
	 * ReportToSpam read the row at this index.
	 */
	private int mSelectedRow = 0;
	private Facebook facebook ;
	String imei;
	String phone_number;
	JSONObject jobject;
	QuickAction mQuickAction;

	/**
	 * Kept as a field because posting after login happens later, in
	 * LoginDialogListener.onComplete, after authorize has already returned.
	 */
	private String messageToPost;

	// Permissions requested from Facebook for posting to the wall.
	private static final String[] PERMISSIONS = new String[] {"publish_stream" };

	public MessageListViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> values) {
		this.context = context;
		data = values;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Sent as device_id in both the report and the like requests.
		imei = tm.getDeviceId();
		phone_number = tm.getLine1Number();
		System.out.println("DEVICE_NO---->" + imei);

		System.out.println("PHONE_NO---->" + imei);
		facebook = new Facebook ("YOUR_FACEBOOK_APP_ID");
		// From API 9 on, permitAll lets network calls run on the calling thread. postToWall makes
		// its requests directly from the popup click.
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ActionItem act_forward = new ActionItem(ID_FORWARD, "FORWARD", context
				.getResources().getDrawable(R.drawable.btn_farward));
		ActionItem act_share = new ActionItem(ID_SHARE, "SHARE", context
				.getResources().getDrawable(R.drawable.btn_share));
		ActionItem act_like = new ActionItem(ID_LIKE, "LIKE", context
				.getResources().getDrawable(R.drawable.btn_like));
		ActionItem act_favourite = new ActionItem(ID_FAVOURITE, "FAVOURITE",
				context.getResources().getDrawable(R.drawable.btn_favourite));
		ActionItem act_facebook = new ActionItem(ID_FACEBOOK, "FACEBOOK",
				context.getResources().getDrawable(R.drawable.btn_facebook));
		ActionItem act_copy = new ActionItem(ID_COPY, "COPY", context
				.getResources().getDrawable(R.drawable.btn_copy));

		// A single popup is built once and reused for every row; show(itemView) anchors it to
		// whichever row was tapped.
		mQuickAction = new QuickAction(context);

		mQuickAction.addActionItem(act_forward);
		mQuickAction.addActionItem(act_share);
		mQuickAction.addActionItem(act_like);
		mQuickAction.addActionItem(act_favourite);
		mQuickAction.addActionItem(act_facebook);
		mQuickAction.addActionItem(act_copy);

		// Set listener for action item clicked
		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,
							int actionId) {
						ActionItem actionItem = quickAction.getActionItem(pos);

						// here we can filter which action item was clicked
						// with pos or actionId parameter
						System.out.println("item title: "
								+ actionItem.getTitle());
						// mSelectedRow was set by the row's click handler just before show, so the
						// action applies to the row that opened the popup.
						resultp = data.get(mSelectedRow);

						msg = resultp.get("message").toString();
						System.out.println("-->" + msg);
						messageToPost = msg;

						message_id = resultp.get("message_id").toString();
						System.out.println("-->" + message_id);

						switch (actionItem.getActionId()) {
						case ID_FORWARD:
							Intent smsIntent = new Intent(
									Intent.ACTION_SENDTO);
							// An smsto: URI with no number opens the composer with the body filled
							// in and the recipient left empty.
							smsIntent.setData(Uri.parse("smsto:"));
							smsIntent.putExtra("sms_body", msg);
							smsIntent.putExtra("compose_mode", true);
							context.startActivity(smsIntent);
							break;
						case ID_SHARE:
							onShareClick();
							break;
						case ID_LIKE:
							// The string argument is not read by doInBackground. The task sends
							// the message_id field assigned just above.
							new LikeMessage().execute("Going to like your message");
							break;
						case ID_FAVOURITE:
							// A message is inserted only if its id is not already stored. For
							// example, with stored ids "12" and "40", choosing message 40 shows
							// "Already selected !", while message 41 is inserted.
							Smstab_DB db_controller = new Smstab_DB(context);

							// Get Message ID from db
							ArrayList<String> msg_ids = db_controller
									.getAllMessageID();
							System.out.println(msg_ids);
							int size = msg_ids.size();
							System.out.println("size=" + size);
							// The empty-list branch and the not-found branch insert the same
							// values, so an empty store behaves like one without this id.
							if (msg_ids.size() > 0) {
								if (msg_ids.contains(message_id)) {
									System.out.println("bad");
									Toast.makeText(context,
											"Already selected !",
											Toast.LENGTH_SHORT).show();
								} else {
									System.out.println("good");
									HashMap<String, String> queryValues = new HashMap<String, String>();
									queryValues.put("Message", msg);
									queryValues.put("id",
											message_id);
									db_controller.insertMessage(queryValues);
									Toast.makeText(context,
											"Selection Saved !",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								HashMap<String, String> queryValues = new HashMap<String, String>();
								queryValues.put("Message", msg);
								queryValues.put("id",
										message_id);
								db_controller.insertMessage(queryValues);
								Toast.makeText(context, "Selection Saved !",
										Toast.LENGTH_SHORT).show();
							}

							break;
						case ID_FACEBOOK:
							postOnFacebook();
							break;
						case ID_COPY:
							copySMS();
							break;
						}
					}
				});

		// Set listener for on dismiss event.
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	public void copySMS() {

		// API 11 added android.content.ClipboardManager; older versions fall back to the text
		// clipboard. Both paths copy msg, which is the last selected row's message.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", msg);
			clipboard.setPrimaryClip(clip);

		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(msg);
		}
		Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_SHORT)
				.show();
	}

	
	
	public void onClickWhatsApp() {
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");

		// setPackage limits the chooser to activities in that one package.
		waIntent.setPackage("com.whatsapp");
		waIntent.putExtra(Intent.EXTRA_TEXT, msg);
		context.startActivity(Intent.createChooser(waIntent, "Share with"));

	}

	/**
	 * The chooser offers every activity that accepts a text/plain ACTION_SEND, with msg as
	 * EXTRA_TEXT. EXTRA_INITIAL_INTENTS receives the array built from intentList.
	 */
	public void onShareClick() {
		final Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
		emailIntent.setType("text/plain");

		PackageManager pm = context.getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(emailIntent, "Share with");
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			if (packageName.contains("android.*")) {
				emailIntent.setPackage(packageName);

				System.out.println("capture");
			}
		}

		LabeledIntent[] extraIntents = intentList
				.toArray(new LabeledIntent[intentList.size()]);
		System.out.println("extraIntents->" + extraIntents);
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		context.startActivity(openInChooser);

	}

	/**
	 * getItem and getItemId do not expose row data, so anything that needs a row reads data by
	 * position.
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A new view is inflated on every call without reusing convertView, so each row gets fresh
	 * listeners that capture their own position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Find All TextView
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View itemView = inflater.inflate(R.layout.sub_listview, parent,
				false);

		resultp = data.get(position);

		TextView msg = (TextView) itemView.findViewById(R.id.text_message);
		TextView msg_user = (TextView) itemView.findViewById(R.id.msg_user);
		TextView msg_like = (TextView) itemView.findViewById(R.id.msg_like);

		TextView report = (TextView) itemView.findViewById(R.id.report_spam);

		TextView category_name = (TextView) itemView
				.findViewById(R.id.category_disp);

		LinearLayout message_box=(LinearLayout)itemView.findViewById(R.id.linear_message_box);
		
		// The index is stored before the task starts because doInBackground reads the row at
		// mSelectedRow on a background thread.
		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				resultp = data.get(position);
				mSelectedRow=position;
				ReportToSpam rtm = new ReportToSpam();
				rtm.execute();

			}
		});

		
		// "like" is compared as the string "1"; matching rows get the liked background. Other
		// values keep the layout default.
		if(resultp.get("like").equals("1")){
			message_box.setBackgroundResource(R.drawable.msg_like);
		}
		// Capture position and set to the TextViews
		msg.setText(StringEscapeUtils.unescapeHtml4(resultp.get("message").toString()));
		msg_user.setText(resultp.get("user").toString());
		msg_like.setText(resultp.get("liked").toString());

		// A category whose toString gives "null", such as a JSON null, is shown as "General".
		if (resultp.get("Categorie_name").toString().equals("null")) {
			category_name.setText("General");
		} else {
			category_name.setText(resultp.get("Categorie_name")
					.toString());
		}

		// Opening the popup also records this row, so the action chosen next uses it.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Remember the clicked row and show the actions for it
				resultp = data.get(position);
				mSelectedRow=position;
				mQuickAction.show(itemView);

			}
		});
		return itemView;

	}

	/**
	 * Shows a non-cancelable dialog, sends a report_message request with the selected row's
	 * message_id and the device id, and returns the reply's err-code.
	 */
	public class ReportToSpam extends AsyncTask<String, String, String> {
		private String error_code;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Reporting your message.");

			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client=new DefaultHttpClient();
			HttpPost request = new HttpPost("https://messages.example/service_app.php");
			try {
				// This read happens when the task runs, so it uses whatever index is current then.
				resultp = data.get(mSelectedRow);

				message_id = resultp.get("message_id").toString();

				jobject = new JSONObject();

				jobject.put("method", "report_message");
				jobject.put("message_id", message_id);

				jobject.put("device_id", imei);

				StringEntity entity = new StringEntity(jobject.toString());

				request.setEntity(entity);

				HttpResponse response=client.execute(request);
				if(response!=null){
					responseBody=EntityUtils.toString(response.getEntity());
					JSONObject jobj = new JSONObject(responseBody);
					// error_code stays null if the request, parsing or key lookup fails.
					// onPostExecute shows nothing for null or for any code other than "0" or "1".
					error_code=jobj.getString("err-code");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return error_code;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The dialog cannot be cancelled, so it stays until this dismiss, whatever the result.
			pDialog.dismiss();
			if ("0".equals(result)) {
				Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();

			} else if ("1".equals(result)) {
				Toast.makeText(context, "Already spamed", Toast.LENGTH_SHORT)
						.show();

			}
		}

	}

	/**
	 * Same flow as ReportToSpam, but with method get_like and the id sent as sms_id, taken from
	 * the shared message_id field.
	 */
	public class LikeMessage extends AsyncTask<String, Integer, String> {
		private String error_code;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(context);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Like your message");

			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client=new DefaultHttpClient();
			HttpPost request = new HttpPost("https://messages.example/service_app.php");
			try {
				jobject = new JSONObject();

				jobject.put("method", "get_like");
				jobject.put("sms_id", message_id);
				jobject.put("device_id", imei);

				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

				HttpResponse response=client.execute(request);
				if(response!=null){
					responseBody=EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responseBody);

					JSONObject jobj = new JSONObject(responseBody);

					// "data" is only logged, but getString throws if it is missing. The catch then
					// leaves error_code null, so no toast appears even if err-code was present.
					String res = jobj.getString("data");
					System.out.println("adfadfa" + res);
					error_code = jobj.getString("err-code");
					System.out.println("adfadfa" + error_code);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return error_code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			if ("1".equals(result)) {
				Toast.makeText(context, "You already liked this message.",
						Toast.LENGTH_SHORT).show();
			}
			if ("0".equals(result)) {
				Toast.makeText(context, "Liked", Toast.LENGTH_SHORT).show();
			}
		}

	}

	
	/**
	 * Without a valid session, posting waits for login and happens in
	 * LoginDialogListener.onComplete; otherwise it posts right away.
	 */
	public void postOnFacebook(){
		if (!facebook.isSessionValid()) {
			loginAndPostToWall();
			
		} else {
			postToWall(messageToPost);
		}
	}
	
	public void loginAndPostToWall(){
		 // The cast requires that the adapter was built with an Activity as its context.
		 // FORCE_DIALOG_AUTH asks for the publish_stream permission through a dialog.
		 facebook.authorize((Activity) context, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());

	}
	
	 public void postToWall(String message) {
	        Bundle parameters = new Bundle();
	        parameters.putString("message", message);
	        parameters.putString("description", "topic share");
	        System.out.println(parameters);
	        try {
	            // The reply to "me" is discarded; only the me/feed POST reply is checked.
	            facebook.request("me");
	            String response = facebook.request("me/feed", parameters,"POST");
	            Log.d("Tests", "got response: " + response);
	            // A null, empty or "false" reply is reported as blank; any other text counts as
	            // success.
	            if (response == null || response.equals("") || response.equals("false")) {
	                showToast("Blank response.");
	            }
	            else {
	                showToast("Message posted to your facebook wall!");
	            }
	        } catch (Exception e) {
	            showToast("Failed to post to wall!");
	            e.printStackTrace();
	        }
	    }
	

	
	public class LoginDialogListener implements Facebook.DialogListener {
       public void onComplete(Bundle values) {
            	
            	// Posts only if an action has already stored messageToPost, which postOnFacebook's
            	// caller always does first.
            	if(messageToPost !=null){
					postToWall(messageToPost);
					System.out.println("Post on wall success");
				}
        }
        
        public void onFacebookError(FacebookError error) {
        	showToast("Authentication with Facebook failed!");
        }
        public void onError(DialogError error) {
        	showToast("Authentication with Facebook failed!");
        }
        public void onCancel() {
        	showToast("Authentication with Facebook cancelled!");
        }
	}
	
	 /**
	  * Short toast on the adapter's context; shared by the wall post and the login callbacks.
	  */
	 private void showToast(String message){
	    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	    }

}
