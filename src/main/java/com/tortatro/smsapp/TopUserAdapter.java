/*
 * Fills a list with one row per top user, showing the name and message count from each row's map.
 * Tapping a row opens ShowMessage with that user's id and name and the category list. The
 * constructor keeps the row list and the category list, and reads the device id and line number
 * once. The inner AsyncTask posts a get_usermsg JSON request built from the shared fields
 * selectedId, number and imei. It parses the reply's "message" array, then sets the paging buttons
 * from number and _no_of_pages.
 */
package com.tortatro.smsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * This class provides the Top User list to parent class
 * 
 */

public class TopUserAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	JSONArray jArray;
	JSONArray jSubArray;
	/**
	 * data supplies the rows, keyed by "top_name", "top_no_of_msgs" and "top_id"; categories_list
	 * is passed on to ShowMessage as it is.
	 */
	ArrayList<HashMap<String, Object>> data,categories_list;
	String selectedName,selectedId;
	/**
	 * Shared, and overwritten on every getView call and every click, so it holds whichever row was
	 * touched last.
	 */
	HashMap<String, Object> resultp = new HashMap<String, Object>();
	String name, message, liked, like,post_time;
	TextView user;
	int len;
	Button msg_next, msg_prev, msg_page;
	String no_of_page, selected_page, _number, _no_of_pages,category;
	/**
	 * Zero-based page index; it is sent as a string in requests and shown as number + 1.
	 */
	int number = 0;
	APPUtility utility = new APPUtility();
	JSONArray jarray;
	JSONObject jObject;
	String responseBody;
	String responsebody;
	String imei;
	String phone_number,checked_value,val1,val2,val3,rb_value,err_code,user_name,message_id,sub_category,ID;
	SessionManager session;
	/**
	 * The context must provide the telephony service, because the device id and line number are
	 * read here a single time.
	 */
	public  TopUserAdapter(Context context,
			ArrayList<HashMap<String, Object>> values, ArrayList<HashMap<String, Object>> category_data) {

		this.context = context;
		this.data = values;
		this.categories_list = category_data;
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		 
		 imei = tm.getDeviceId();
		 phone_number = tm.getLine1Number();
		
	}

	/**
	 * The row count is the size of data, so data must not be null.
	 */
	public int getCount() {

		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A fresh row is inflated on every call and convertView is ignored.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.top_user_list, parent,
				false);

		resultp = data.get(position);

		TextView topuser_name = (TextView) v
				.findViewById(R.id.top_user_name);
		TextView user_msgs = (TextView) v
				.findViewById(R.id.top_no_of_msgs);
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.linear_top_user);

		
		// toString throws NullPointerException if a row lacks "top_name" or "top_no_of_msgs".
		topuser_name.setText(resultp.get("top_name").toString());
		user_msgs.setText(resultp.get("top_no_of_msgs").toString());
		
		// With a single row both checks match, and the bottom background wins because it is
		// applied second.
		if (position == 0) 
		{
			layout.setBackgroundResource(R.drawable.category_top_box_bg);
		} 
		if (position == data.size() - 1) 
		{
			layout.setBackgroundResource(R.drawable.category_bottom_box_bg);
		}
		
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The map is re-read at click time because resultp may already hold a row drawn
				// later.
				resultp = data.get(position);

				selectedName = resultp.get("top_name").toString();
				System.out.println("cat_id--"+selectedName);
				selectedId = resultp.get("top_id").toString();
				System.out.println("cat_name--"+selectedId);			
				Intent intent = new Intent(context, ShowMessage.class);
				intent.putExtra("Categories", categories_list);
				intent.putExtra("topuser_id", selectedId);
				intent.putExtra("Categorie_name", selectedName);
				context.startActivity(intent);

			}
		});
		return v;
	}
	
	class TopUserMessage extends AsyncTask<String, Integer, String> 
	{
		ProgressDialog dialog;
		
		/**
		 * The dialog cannot be cancelled by the user; it stays on screen until onPostExecute
		 * cancels it.
		 */
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(context);
			dialog.setMessage("Searching messages.");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			
			dialog.setCancelable(false);
			 
			dialog.show();
			

		}
		
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					"https://sms-service.example/service_app.php");

			try {
				jObject = new JSONObject();
				jObject.put("method", "get_usermsg");
				jObject.put("user_id", selectedId);
				jObject.put("number", String.valueOf(number));
				jObject.put("device_id", imei);
				jObject.put("language", "both");

				StringEntity se = new StringEntity(jObject.toString());
				httppost.setEntity(se);

				HttpResponse response = httpclient.execute(httppost);

				if (response != null) {
					responsebody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>"+responsebody);
					

					// The reply must be an object holding a "message" array; otherwise the
					// JSONException lands in the generic catch below.
					JSONArray jArray = new JSONObject(responsebody).getJSONArray("message");

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj = jArray.getJSONObject(i);

						user_name = jObj.getString("name");
						message = jObj.getString("sms");
						// liked takes the key "like" and like takes the key "liked"; map_1 then
						// stores them under the field names.
						liked = jObj.getString("like");
						like = jObj.getString("liked");
						post_time =jObj.getString("time");
						
						System.out.println(user_name);
						System.out.println(message);
						System.out.println("len->"+message.length());
						System.out.println(liked);
						System.out.println(post_time);

						HashMap<String, Object> map_1 = new HashMap<String, Object>();
						
						map_1.put("user", user_name);
						map_1.put("message", message);
						map_1.put("liked", liked);
						map_1.put("like", like);
						// The length is stored as a string, for example "12" for a 12-character
						// sms.
						map_1.put("msg_length", ""+message.length());
						map_1.put("post_time", post_time);

					}

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null; onPostExecute does not read it.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{

			dialog.cancel();
			
			
			

			// _no_of_pages must parse as an integer. Example with "3": at number 2 the label is "3
			// / 3", next is disabled and prev is enabled; at number 0 the label is "1 / 3", next
			// is enabled and prev is disabled.
			if (number < Integer.parseInt(_no_of_pages)) {
				msg_next.setEnabled(true);
				msg_page.setEnabled(true);
				if (number + 1 == Integer.parseInt(_no_of_pages)) {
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

		}
		
	}	
	
}
