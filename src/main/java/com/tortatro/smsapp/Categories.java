/*
 * Fetches the category tree for one language as soon as it is constructed. A background task shows
 * a blocking progress dialog and posts a get_category request. It then turns the reply into
 * `values`: one map per category, holding its name, id and message count as strings, plus a list
 * of subcategory maps that copy every key of each subcategory object. Nothing is returned and
 * onPostExecute only dismisses the dialog, so callers must read `values` themselves once the task
 * has finished.
 */
package com.tortatro.smsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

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

public class Categories {

	/**
	 * The context is used to build the progress dialog. Construction alone starts the request, so
	 * each new instance costs one round trip.
	 */
	public Categories(Context context, String checked_value) {
		this.context = context;
		this.checked_value = checked_value;
		new SelectLanguage().execute();
	}

	Context context;
	String checked_value;
	JSONArray jArray,jSubArray;
	JSONObject jobject;
	/**
	 * Filled on the background thread; it stays empty until a response has been parsed.
	 */
	ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
	String category,sub_category;
	int id,subcat_id,num_of_msgs,num_of_subcat_msg;
	String responseBody;
	HashMap<String, Object> map;



	public class SelectLanguage extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Getting categories from server.");
			pDialog.setCancelable(false);
			pDialog.show();
		};

		protected String doInBackground(String... var) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(APPUtility.URL);

			try {
				jobject = new JSONObject();
				jobject.put("method", "get_category");
				jobject.put("language", checked_value);

				System.out.println(jobject);
				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);

				if (response != null) {

					responseBody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responseBody);
					// Cleared before parsing so a repeated run replaces the list instead of
					// appending to it.
					values.clear();

					JSONObject jobj = new JSONObject(responseBody);
					// A missing "data" key throws. The generic catch below then ends parsing, and
					// `values` keeps only the categories added so far.
					jArray = jobj.getJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject job = jArray.getJSONObject(i);
						category = job.getString("name");
						id = job.getInt("id");
						num_of_msgs = job.getInt("num_of_cat_msg");
						map = new HashMap<String, Object>();
						map.put("cat_name", category);
						map.put("cat_id", String.valueOf(id));
						map.put("cat_num_of_msg", String.valueOf(num_of_msgs));
						// Nothing in this class assigns these three fields, so every category gets
						// subcat_name null and "0" for subcat_id and subcat_num_of_msg.
						map.put("subcat_name", sub_category);
						map.put("subcat_id", String.valueOf(subcat_id));
						map.put("subcat_num_of_msg", String.valueOf(num_of_subcat_msg));
						JSONArray subcats = job.getJSONArray("subcat");
						ArrayList<HashMap<String, Object>> subcat = new ArrayList<HashMap<String,Object>>();
						for (int j = 0; j < subcats.length(); j++) {
							JSONObject subObject = subcats.getJSONObject(j);
							HashMap<String, Object> subHashMap = new HashMap<String, Object>();
							// names() returns null for an object with no keys; an empty
							// subcategory object therefore throws on the next line and stops
							// parsing through the catch-all.
							JSONArray names = subObject.names();
							 
							 for(int k =0; k< names.length(); ++k)
								{
									subHashMap.put(names.getString(k), subObject.get(names.getString(k))); 
								}
							 subcat.add(subHashMap);
						}
						System.out.println("cat-->"+category);
						System.out.println("cat-->"+id);
						System.out.println("cat-->"+num_of_msgs);
						System.out.println("cat-->"+subcats);
						// Stored as an ArrayList so CategoryListViewAdapter can cast it back and
						// test its size.
						map.put("subcat", subcat);
						values.add(map);
					}






				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always null; onPostExecute ignores the result.
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after success or failure alike, so the dialog is always
			// dismissed.
			pDialog.dismiss();		

		}
	}
}
