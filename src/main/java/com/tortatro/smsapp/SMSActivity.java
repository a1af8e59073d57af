/*
 * Shows the app's message categories from a remote JSON service and routes the user from this
 * screen to the other screens. onCreate shows the EULA, registers for GCM, reads the saved session
 * and wires the buttons, then runs FetchCategries. That task posts a get_category request,
 * rebuilds the shared values list and sets a new adapter on the pull-to-refresh list. Pulling the
 * list runs the same task again, with refreshCheck set so no progress dialog appears. The other
 * tasks post their own method name, turn the reply into lists of maps and start the next activity
 * from the background thread. Most of those intents carry values as "Categories", so they get
 * whatever categories were loaded last, or an empty list before the first fetch ends.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.gcm.GCMRegistrar;
import com.telveto.android.slideout.SlideoutActivity;
import com.markupartist.android.widget.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button it wires, and onClick tells them apart by comparing
 * the clicked view with the fields by identity.
 */
public class SMSActivity extends Activity implements OnClickListener

{
	LinearLayout btn_latest;
	/**
	 * Paging strings from the most recent favourites or my_sms reply; they are copied into every
	 * row and also passed as intent extras.
	 */
	String no_of_page;
	String selected_page ;
	LinearLayout btn_top_user,btn_favourite, btn_mysms, btn_addSMS,btn_general,btn_mostlike;
	/**
	 * Built in onCreate; name and access_token are read from it only when the user is already
	 * logged in at that point, otherwise both stay null.
	 */
	SessionManager session;
	String access_token;
	TextView user;
	/**
	 * jArray and jobject are written by FetchCategries; the other tasks use locals of the same
	 * names instead.
	 */
	JSONArray jArray,jSubArray;
	JSONObject jObject,jobject;
	String responsebody;
	PullToRefreshListView msg_list;
	ImageButton signin, settings;
	/**
	 * Shared by FecthTopUsers, FecthFavouriteMessages and MYMessage: each onPreExecute puts a new
	 * dialog here and each onPostExecute cancels whatever dialog the field holds then.
	 */
	ProgressDialog dialog; 
	String name, imei;
	String html_msg,post_time,msg_id,category,sub_category;
	String phone_no,responseBody;
	Context context;
	int selectedid;
	RadioButton btn_value;
	String checked_value,message_value;
	ListView actualListView;
	/**
	 * Category rows built by FetchCategries; each row holds cat_name, cat_num, sub_cat_num,
	 * cat_id, cat_num_of_msg, subcat_name, subcat_id and a "subcat" list of maps.
	 */
	ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows for the user's own messages, all String values; MYMessage clears it only after a reply
	 * has been parsed, so a failed request leaves the previous rows in place.
	 */
	ArrayList<HashMap<String, String>> my_sms_values = new ArrayList<HashMap<String, String>>();
	/**
	 * Favourite message rows; both FecthTopUsers and FecthFavouriteMessages clear it once the HTTP
	 * call returns.
	 */
	ArrayList<HashMap<String, Object>> value = new ArrayList<HashMap<String, Object>>();
	ImageButton search,back_btn;
	String message;
	RadioGroup rgroup = null;
	int num_of_msgs,subcat_id,num_of_subcat_msg;
	int id;
	/**
	 * Scratch fields that the parsing loops overwrite for each JSON row; top_login_token and
	 * top_password are not assigned anywhere shown, so those map entries hold null.
	 */
	String like,liked,top_id,top_email_notify,top_name,top_login_token,top_no_of_msgs,top_date_of_created,top_email,top_password,top_mobile,top_stats,top_status,top_username,user_name;
	/**
	 * Written by FetchCategries for each category row before the row is added to values.
	 */
	HashMap<String, Object> map; 
	Smstab_DB smsdatabase;
    /**
     * Holds the app-server registration task that gcmService starts; it is set back to null when
     * the task finishes, and onDestroy cancels it if it is still running.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * 0 until the first pull-to-refresh; the refresh listener sets it to 1 and nothing shown
     * resets it, so every later category fetch runs without a progress dialog.
     */
    int refreshCheck = 0 ;
    APPUtility utility = new APPUtility();
    AppEULA appEula ;
    
    /*** MESSAGE FOR GCM ****/
    
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        // Registered in gcmService for the DISPLAY_MESSAGE action; the body is empty, so matching
        // broadcasts have no effect.
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    
    
 
    /**
     * Asks for a new ad each time the activity comes to the front; any exception from the lookup
     * or the load is printed and then ignored, so resume carries on.
     */
    @Override
    protected void onResume()
    {
    	super.onResume();
    	try{
    	{
    	AdView adview=(AdView) findViewById(R.id.adView);
		AdRequest re=new AdRequest();
		adview.loadAd(re);
			
    	} }catch(Exception e){e.printStackTrace();}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires the custom title feature to be requested before setContentView, and
        // setFeatureInt to be called after it, which fixes the order of these three calls.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	   	setContentView(R.layout.activity_sms);
	   	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);
      
	   	appEula = new AppEULA(this);
        // The EULA is shown before anything else is set up; the rest of onCreate runs without
        // waiting for the user to accept it.
        appEula.show();
        
        /* -- GCM SERVICE -- */
	   		gcmService(); 
        // The database helper is created here but not used anywhere else in this class.
        smsdatabase = new Smstab_DB(this); 
        
        session = new SessionManager(getApplicationContext());  
        // get access token for my sms tag
        if(session.isLoggedIn())
        {
        // Only called when a session exists, so the user details read next come from a logged-in
        // session.
        session.checkLogin();
        HashMap<String, String> user_info = session.getUserDetails();
        name = user_info.get("name");
        access_token = user_info.get("access_token");
        
        }
        
		// All these views come from activity_sms; back_btn is found here as well and later opens
		// the slide-out menu.
		msg_list = (PullToRefreshListView) findViewById(R.id.msg_category_list);
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        btn_latest = (LinearLayout) findViewById(R.id.btn_latest);
        btn_favourite = (LinearLayout) findViewById(R.id.btn_favourite);
        btn_top_user = (LinearLayout) findViewById(R.id.btn_top_user);
        btn_general = (LinearLayout) findViewById(R.id.btn_general_sms);
        btn_mysms = (LinearLayout) findViewById(R.id.btn_my_sms);
        btn_addSMS = (LinearLayout) findViewById(R.id.btn_add_sms);
       
        
        // The activity handles all clicks itself; signin and settings are never looked up or given
        // a listener here.
        back_btn.setOnClickListener(this);
        btn_latest.setOnClickListener(this);
        btn_favourite.setOnClickListener(this);
        btn_top_user.setOnClickListener(this);
        btn_general.setOnClickListener(this);
        btn_mysms.setOnClickListener(this);
        btn_addSMS.setOnClickListener(this);
        
        // The device id becomes the device_id field of the favourites request; both calls need the
        // phone-state permission in the manifest.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        phone_no = tm.getLine1Number();
        
        // The first fetch runs while refreshCheck is still 0, so it shows the blocking progress
        // dialog.
        new FetchCategries().execute();
        
        // A pull gesture starts a new FetchCategries, whose onPostExecute ends the refresh
        // indicator through getListView().
        msg_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
    		   @Override
    		   public void onRefresh() {
    		   // Do work to refresh the list here.
    			   refreshCheck = 1;
    			   
    		    new FetchCategries().execute();
    		   
    		   }
    		});
        
    } 

    /**
     * super.onBackPressed also finishes the activity by default, so finish() has already been
     * called when the default handling runs.
     */
    @Override
	public void onBackPressed() 
	{
		finish();
		super.onBackPressed();
	}
    
    /**
     * Returns the same PullToRefreshListView field, which FetchCategries uses to end the pull
     * refresh animation.
     */
    private PullToRefreshListView getListView() { 
		 
 	    return msg_list; 
 	 } 

    /**
     * unregisterReceiver throws if the receiver was never registered, so this depends on
     * gcmService having reached its registerReceiver call during onCreate.
     */
    @Override
    protected void onDestroy()
    {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        unregisterReceiver(mHandleMessageReceiver);
        GCMRegistrar.onDestroy(this);
        super.onDestroy();
    }
      
      /**
       * Loads the category list: the POST runs in doInBackground, and the adapter is swapped in
       * onPostExecute on the UI thread.
       */
      public class FetchCategries extends AsyncTask<String, Integer, String> {
    	  ProgressDialog pDialog;
    	  
    	  @Override
    	  protected void onPreExecute()
    	  {
    		  super.onPreExecute();
    		  // Only the first, non-pull load shows a dialog; on a refresh pDialog stays null and
    		  // onPostExecute skips the dismiss.
    		  if (refreshCheck == 0){
        	  pDialog = new ProgressDialog(SMSActivity.this);
          	pDialog.setTitle("Please wait...");
          	pDialog.setMessage("Getting categories from server.");
          	pDialog.setCancelable(false);
          	pDialog.show();
    	  	}
          
              
    	  }
    	@Override
    	protected String doInBackground(String... params)
         {
        	 // Every task builds a fresh DefaultHttpClient and sends a JSON string as the POST
        	 // body to the same service endpoint, using the "method" field to pick the operation.
        	 HttpClient client = new DefaultHttpClient();
             HttpPost request = new HttpPost("https://messages.example/service_app.php");
             try{
             	
             	jobject = new JSONObject();
             	jobject.put("method","get_category");
             	
             	
 	            	StringEntity entity = new StringEntity(jobject.toString());
 	            	            	
                request.setEntity(entity);
                HttpResponse response = client.execute(request);
        
                         		
              	if(response != null)
              	{
              		values = new ArrayList<HashMap<String, Object>>(); // the shown list keeps its rows until the new adapter
              		responseBody = EntityUtils.toString(response.getEntity());
              		System.out.println(responseBody);
              		JSONObject jobj = null;
  					jobj = new JSONObject(responseBody);
  					
  					// Each element of "data" must have name, id, num_of_cat_msg and subcat; a
  					// missing key throws JSONException, which the last catch prints, leaving
  					// values with only the rows added before it.
  					jArray = jobj.getJSONArray("data");
              		
              		for (int i = 0; i < jArray.length(); i++) {
              			
              			JSONObject job = jArray.getJSONObject(i);
                         category = job.getString("name");
                         id = job.getInt("id");
                         num_of_msgs = job.getInt("num_of_cat_msg");
                   
                         map = new HashMap<String, Object>();
                         map.put("cat_name", category);
                         // Both numbers are the 1-based position in the reply, so the element at
                         // index 0 gets "1" and the one at index 2 gets "3".
                         map.put("cat_num", String.valueOf(i+1));
                         map.put("sub_cat_num", String.valueOf(i+1));
                         map.put("cat_id", String.valueOf(id));
                         map.put("cat_num_of_msg", String.valueOf(num_of_msgs)); 
                         // sub_category and subcat_id are never assigned here, so every row gets
                         // subcat_name null and subcat_id "0".
                         map.put("subcat_name", sub_category);
                         map.put("subcat_id",String.valueOf(subcat_id));
                         
                         
                     // get subcategories from category
                         
                         JSONArray subcats = job.getJSONArray("subcat");
                         ArrayList<HashMap<String,Object>> subcat = new ArrayList<HashMap<String,Object>>();
                         
                         // Every key of each subcategory object is copied as it is, so the values
                         // keep their JSON types such as String, Integer or nested JSON objects;
                         // an object with no keys makes names() return null, and the exception
                         // that follows ends the whole parse through the outer catch.
                         for (int j = 0; j < subcats.length(); j++) {
              	            JSONObject subObject = subcats.getJSONObject(j);
              	            HashMap<String,Object> subHashMap = new HashMap<String,Object>();
              	            JSONArray names = subObject.names();
              	            for ( int k = 0; k < names.length(); k++) {
              	                subHashMap.put(names.getString(k), subObject.get(names.getString(k)));
              	            }
              	           subcat.add(subHashMap);	// Into this AarrayList (Local)
              	            
              	        }
              	       
                         map.put("subcat", subcat);
                         values.add(map);	// Into this AarrayList(Global)
                         
                         
              		}
              		
              		
                    
              	} else {
              		
              		// A Toast has to be created on the UI thread, so the background thread posts
              		// it with runOnUiThread.
              		runOnUiThread(new Runnable() {

  						@Override
  						public void run() {
  							// show error

  							Toast.makeText(SMSActivity.this,
  									"NO Data!", Toast.LENGTH_SHORT)
  									.show();
  						}
  					});

              	}
            					
            	} catch (NoHttpResponseException e) {
         		e.printStackTrace();
         		
            	} catch (ClientProtocolException e) {
     				e.printStackTrace();
     			} catch (IOException e) {
     				e.printStackTrace();
     			} catch (Exception e) {
     				e.printStackTrace();
     			}
             
             // The String result is always null and onPostExecute never reads it.
             return null;
         }
         
         @Override
         protected void onPostExecute(String result)
         {
             super.onPostExecute(result);
             
             
             // Null when this run came from a pull refresh, because onPreExecute only creates the
             // dialog when refreshCheck is 0.
             if (pDialog != null)
            	 pDialog.dismiss();
             
             {
            	 msg_list.setVisibility(View.VISIBLE);
             }
             
             getListView().onRefreshComplete();
              	    // A new adapter is built over values on every run; if the request threw before
              	    // values was replaced, it shows the previous rows, or nothing on the very
              	    // first run.
              	    CategoryListViewAdapter adpt = new CategoryListViewAdapter(SMSActivity.this, values);
              	 
              	   msg_list.setAdapter(adpt);

         }
         
     }
      
      /**
       * Posts get_top_user, turns each user object into a map and opens TopUserListActivity with
       * that list and the current categories; no code shown here starts this task.
       */
      public class FecthTopUsers extends AsyncTask<String, Integer, String>
      
      {
    	  @Override
          protected void onPreExecute()
          {
              dialog = new ProgressDialog(SMSActivity.this);
              dialog.setMessage("Getting top user's.");
              dialog.setTitle("Please wait...");
              dialog.setIndeterminate(false);
              dialog.setCancelable(false);
              dialog.show();
          }
          
        
		@Override
		protected String doInBackground(String... params)
          {
        	  HttpClient client = new DefaultHttpClient();
              HttpPost request = new HttpPost("https://messages.example/service_app.php");
              try{

              	JSONObject jObject = new JSONObject();
              	jObject.put("method","get_top_user");
              	StringEntity entity = new StringEntity(jObject.toString());
              	            	
              	request.setEntity(entity);
              	HttpResponse response = client.execute(request);
              	
              	value.clear();
	              if(response != null)
	              {
	            	  ArrayList<HashMap<String,Object>> top_user_data;
	            	  top_user_data = new ArrayList<HashMap<String,Object>>();
	          		String responseBody = EntityUtils.toString(response.getEntity());
	      			  	
	      			   // Locate the Array name in JSON
	      			    JSONArray jArray = new JSONObject(responseBody).getJSONArray("data");
	      			    
	      			    
	              		for (int i = 0; i < jArray.length(); i++) {
	              			
	              			JSONObject jObj = jArray.getJSONObject(i);
	              			
	              			top_date_of_created = jObj.getString("date_of_created");
	              			top_email = jObj.getString("email");
	              			top_email_notify = jObj.getString("email_notify");
	              			top_id = jObj.getString("id");
	              			top_mobile = jObj.getString("mobile");
	              			top_name = jObj.getString("name");
	              			top_stats = jObj.getString("stats");
	              			top_status = jObj.getString("status");
	              			top_username = jObj.getString("username");
	              			// The reply's "no_of_rows" value is stored under the top_no_of_msgs
	              			// key.
	              			top_no_of_msgs = jObj.getString("no_of_rows");
	              			
	              		HashMap<String, Object> map = new HashMap<String, Object>();
	              		
	              			map.put("top_date_of_created", top_date_of_created);
	              			map.put("top_email",top_email);
	              			map.put("top_email_notify", top_email_notify);
	              			map.put("top_id", top_id);
	              			map.put("top_login_token", top_login_token);
	              			map.put("top_mobile",top_mobile);
	              			map.put("top_name",top_name);
	              			map.put("top_password",top_password);
	              			map.put("top_stats",top_stats );
	              			map.put("top_status", top_status);
	              			map.put("top_username", top_username);
	              			map.put("top_no_of_msgs",top_no_of_msgs);
	              			top_user_data.add(map);
	              			
	              		}
	              		
	              		// The activity is started straight from doInBackground, so it can open
	              		// before onPostExecute cancels the dialog; if the request or parse fails,
	              		// nothing is started and only the dialog closes.
	              		Intent intent = new Intent(SMSActivity.this,TopUserListActivity.class);
	              		intent.putExtra("Categories", values);
	              		intent.putExtra("user_list",top_user_data);
	              		startActivity(intent);
	                      
	              	}
            					
            	} catch (ClientProtocolException e) {
     				e.printStackTrace();
     			} catch (IOException e) {
     				e.printStackTrace();
     			}catch (Exception e) {
     				e.printStackTrace();
     			}
              
              return null;
          }
          
          @Override
          protected void onPostExecute(String result)
          {
              super.onPostExecute(result);
              	dialog.cancel();
          }
          
      }
      
      /**
       * Posts get_favourite_sms with the device id and the fixed value 0 under "number", then
       * opens FavouriteMessageActivity with the parsed rows and the paging strings.
       */
      public class FecthFavouriteMessages extends AsyncTask<String, Integer, String>
      
      {
    	  @Override
          protected void onPreExecute()
          {
              dialog = new ProgressDialog(SMSActivity.this);
              dialog.setMessage("Searching messages.");
              dialog.setTitle("Please wait...");
              dialog.setIndeterminate(false);
              dialog.setCancelable(false);
              dialog.show();
          }
          
        
		@Override
		protected String doInBackground(String... params)
          {
        	  HttpClient client = new DefaultHttpClient();
              HttpPost request = new HttpPost("https://messages.example/service_app.php");
              try{

              	JSONObject jObject = new JSONObject();
              	jObject.put("method","get_favourite_sms");
              	jObject.put("device_id",imei);
              	jObject.put("number",0);
              	StringEntity entity = new StringEntity(jObject.toString());
              	            	
              	request.setEntity(entity);
              	HttpResponse response = client.execute(request);
              	
              	value.clear();
	              if(response != null)
	              {
	          		String responsebody = EntityUtils.toString(response.getEntity());
	              	JSONObject jobj = new JSONObject(responsebody);
	              	// Reading these as strings lets the reply send either numbers or text; they
	              	// are copied into every row and into the intent.
	              	no_of_page = jobj.getString("no_of_pages");
	            	selected_page = jobj.getString("selected_page_no");
	      			    JSONArray jArray = jobj.getJSONArray("message");
	      			    
	              		for (int i = 0; i < jArray.length(); i++) {
	              			
	              			JSONObject jObj = jArray.getJSONObject(i);
	              		
	              		
	              			user_name = jObj.getString("name");
	              			message = jObj.getString("sms");
	              			// Html.fromHtml turns markup and entities into plain text, and
	              			// convertToUpper then capitalises each word for display.
	              			html_msg = Html.fromHtml(message).toString();
	              			like = jObj.getString("liked");
	              			// The JSON "liked" value goes into like and "like" into liked, and the
	              			// puts below swap them again, so each map key ends up holding the JSON
	              			// value of the same name.
	              			liked = jObj.getString("like");
	              			post_time = jObj.getString("time");
	              			
	              			HashMap<String, Object> map = new HashMap<String, Object>();
	              			map.put("user",user_name);
	              			map.put("message",convertToUpper(html_msg));
	              			map.put("liked",liked);
	              			map.put("like",like);
	              			map.put("no_of_pages",no_of_page);
	              			map.put("selected_page_no",selected_page);
	              			// The length is taken from the raw message before HTML conversion, so
	              			// "<b>Hi</b>" is stored as "9", not as the 2 characters shown.
	              			map.put("msg_length",""+message.length());
	              			map.put("post_time",post_time);
	              			map.put("message_id",jObj.getString("id"));
	              			map.put("Categorie_name",jObj.getString("category"));
	              			value.add(map);
	              			
	              		}
	              		
	              		Intent intent = new Intent(SMSActivity.this,FavouriteMessageActivity.class);
	              		intent.putExtra("Categories", values);
	              		intent.putExtra("search_reslut",value);
	              		intent.putExtra("no_of_pages",no_of_page);
	            		intent.putExtra("selected_page_no",selected_page);
	              		startActivity(intent);
                      
	              	} 
            					
            	} catch (ClientProtocolException e) {
     				e.printStackTrace();
     			} catch (IOException e) {
     				e.printStackTrace();
     			}catch (Exception e) {
     				e.printStackTrace();
     			}
              
              return null;
          }
          
          @Override
          protected void onPostExecute(String result)
          {
              super.onPostExecute(result);
              	dialog.cancel();
          }
          
      }
      
      /**
       * The checks are separate ifs rather than else-ifs, so one click could match more than one
       * branch only if two fields pointed to the same view.
       */
      public void onClick(View v) 
      
      {
      	if(v == btn_favourite)
      	{
      		// Favourites open their own screen directly; FecthFavouriteMessages is not started
      		// from this click.
      		Intent intent = new Intent(SMSActivity.this, ShowFavoutiteMessages.class);
      		startActivity(intent);
      	}
          if(v == btn_top_user)
          {
        	  Intent intent = new Intent(SMSActivity.this, TopChartActivity.class);
        	  intent.putExtra("Categories", values);
        	  startActivity(intent);
              
          }
       
          if(v == btn_addSMS)
          {	
        	
          	// Logged-in users go to LoginHome with the current categories; everyone else is sent
          	// to sign in first.
          	if(session.isLoggedIn())
            {
        	  Intent intent = new Intent(SMSActivity.this, LoginHome.class);
        	  
        	  intent.putExtra("Categories", values);
        	  startActivity(intent);
            }
          	
          	else
        	{
          		Intent intent = new Intent(SMSActivity.this, SignInActivity.class);
          		startActivity(intent);
          	}
        	
        	
          }
          
          if(v == btn_mysms)
          {
          	if(session.isLoggedIn())
            {
        		  // MYMessage sends the access_token read in onCreate, which is only set if the
        		  // user was logged in when the activity was created.
        		  new MYMessage().execute();
            }
          	else
        	{
        		Intent intent = new Intent(SMSActivity.this, SignInActivity.class);
           	
            	
            		startActivity(intent);
        	}
          	
          	
          }
          
          if(v == btn_general)
          {
        	  // message_value tells ShowMessage which list to load, and Categorie_name is the
        	  // title it is given.
        	  message_value = "general";
        	  Intent intent = new Intent(SMSActivity.this,ShowMessage.class);
              intent.putExtra("Categories", values);
              intent.putExtra("message_value",message_value);
              intent.putExtra("Categorie_name", "General SMS");
          	startActivity(intent);     
         	}       
             
          
          
          if(v == btn_latest)
          {
        	message_value = "latest";
            Intent intent = new Intent(SMSActivity.this,ShowMessage.class);
            intent.putExtra("Categories", values);
            intent.putExtra("message_value",message_value);
            intent.putExtra("Categorie_name", "Latest SMS");
        	startActivity(intent);
      		
      		
        	}
          if(v == back_btn)
          {
        	    // Turns 50 dp into pixels for the current screen: at a density of 2.0 that is 100
        	    // px, the width the slide-out nudges by.
        	    final int numPixelsToNudge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        	    SlideoutActivity.prepare(SMSActivity.this, R.id.back_btn, numPixelsToNudge);
               startActivity(new Intent(this, MenuActivity.class));               
               // Passing 0 for both animations turns off the default transition, so the slide-out
               // animation is the only one that runs.
               overridePendingTransition(0, 0);

	            
          }

         
          if(v == signin)
          {
          	if(session.isLoggedIn())
            {
        	  Intent intent = new Intent(SMSActivity.this, LoginHome.class);
          	  intent.putExtra("Categories", values);
          	  startActivity(intent);
            }
          	else
        	{
            		Intent moveToNext = new Intent(SMSActivity.this, SignInActivity.class);
            		startActivity(moveToNext);
        	}
          }
          // Show Dialog box for the settings 
          
          if(v ==  settings)
          {
        		// The local dialog hides the ProgressDialog field of the same name; the listener
        		// below dismisses this language dialog.
        		final Dialog dialog = new Dialog(SMSActivity.this);
    	          dialog.setContentView(R.layout.settings_screen);
    	          dialog.setTitle("Select Language");
    	          rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);
    	          
    	          SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
    	          // The saved value is 1 for English, 2 for Hindi and 3 for both, and 3 is the
    	          // default when nothing has been saved yet.
    	          int selectedIndex=preferences.getInt("type",3);
    	          
    	          if(selectedIndex      ==  1)
    	      	  	
    	      	  	rgroup.check(R.id.setting_english);
    	      	  
    	      	  else  if(selectedIndex      ==  2)
    	      	  	  
    	      	  	rgroup.check(R.id.setting_hindi);
    	      	  	  
    	      	  else if(selectedIndex      ==  3)
    	      	  	  
    	      	  	rgroup.check(R.id.setting_both);
    	      	  
    	    	  // The listener is attached after the saved choice is checked, so restoring the
    	    	  // selection does not show the toast or write the preference again.
    	    	  rgroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    		          // Check which radio button was clicked
    		          public void onCheckedChanged(RadioGroup group, int checkedId) 
    		          {
    		        
    		        	// Stays 0 if the checked id matches none of the three cases, and that 0 is
    		        	// then saved as the language type.
    		        	int selected = 0;
    		        	 selectedid = rgroup.getCheckedRadioButtonId();
    		             btn_value = (RadioButton) dialog.findViewById(selectedid);
    		             checked_value = btn_value.getText().toString();
    		             Toast.makeText(SMSActivity.this,"Language changed. " + checked_value + " language selected", Toast.LENGTH_LONG).show();
    		            
    		            switch(checkedId){	          
    		             case R.id.setting_english:
    		                	selected=1;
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
    		            
    		            // commit() writes synchronously, so the new type is on disk before the
    		            // handler returns.
    		            SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		        	SharedPreferences.Editor editor = preferences.edit();
    		        		editor.putInt("type", selected);
    		        		editor.commit();
    		          }
    		      });
    	          
    	          dialog.show();
         }     
          
      }
      
      // Capitalize the first letter of each word
      
      public String convertToUpper(String msg)
	  {
	  // Splits on single whitespace characters and joins the words with one space, so "a\nb"
	  // becomes "A B"; for "hello  world" the empty middle word makes charAt(0) throw, which is
	  // caught and skipped, giving "Hello  World", and a leading newline becomes a leading space.
	  StringBuilder t = new StringBuilder(msg.length());
	  t.setLength(0);
	  String[] words = msg.split("\\s");
	  for( int i = 0; i < words.length; i++ )
	  {
	  if( i > 0 )
	  t.append(" ");
	  try
	  {
	  t.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
	  } 
	  catch (Exception e) 
	  {
	  e.printStackTrace();
	  }
	  }
	  return t.toString();  
	  } 
      
      /**
       * Posts my_sms with the session token and the fixed value 0 under "number", then opens
       * GeneralMessageActivity with the user's rows, the categories and the paging strings.
       */
      class MYMessage extends AsyncTask<String, Integer, String>
      {
    	  @Override
          protected void onPreExecute()
          {
              dialog = new ProgressDialog(SMSActivity.this);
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
            try{
            	
            	jObject = new JSONObject();
            	jObject.put("method", "my_sms");
            	// org.json's put removes the key when the value is null, so without a token the
            	// request is sent with no token field.
            	jObject.put("token", access_token); 
            	jObject.put("number",0);
            	
	            	StringEntity entity = new StringEntity(jObject.toString());
	            	            	
              request.setEntity(entity);
              HttpResponse response = client.execute(request);
              	
              if(response != null)
            	{
            	    responsebody = EntityUtils.toString(response.getEntity());
                    JSONObject jobj = new JSONObject(responsebody);
                	no_of_page = jobj.getString("no_of_pages");
                	selected_page = jobj.getString("selected_page_no");
					JSONArray jArray = jobj.getJSONArray("message");
					
					// Cleared only after the reply has been parsed into a JSONArray, so a failed
					// request leaves the earlier rows for the next run.
					my_sms_values.clear();
					for (int i = 0; i < jArray.length(); i++) {
						
						JSONObject jObj = jArray.getJSONObject(i);
					
						message = jObj.getString("sms");
						like = jObj.getString("liked");
						msg_id = jObj.getString("id");
						liked = jObj.getString("like");
						post_time = jObj.getString("time");
						
						html_msg = Html.fromHtml(message).toString();
						
					HashMap<String, String> map = new HashMap<String, String>(); 
						
					// The user column always comes from the session name read in onCreate rather
					// than from the reply.
					map.put("user",name);
					map.put("message",convertToUpper(html_msg));
					map.put("liked",liked);
					map.put("like", like);
					map.put("message_id", msg_id);
					map.put("Categorie_name", jObj.getString("category"));
		      			map.put("no_of_pages",no_of_page);
		      			map.put("selected_page_no",selected_page);
		      			map.put("msg_length", ""+message.length());
		      			map.put("post_time",post_time);
						my_sms_values.add(map);				
						
				}//for loop ends
				
				// Started from the background thread once all rows are built; an exception
				// anywhere above skips the start, and the dialog still closes in onPostExecute.
				Intent intent = new Intent(SMSActivity.this, GeneralMessageActivity.class);
				intent.putExtra("search_reslut", my_sms_values);	// pass arrayList
				intent.putExtra("Categories", values);
				intent.putExtra("no_of_pages",no_of_page);
	      			intent.putExtra("selected_page_no",selected_page);
				startActivity(intent);
				
			}
            	}
              catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            return null;
        }
		
		 @Override
         protected void onPostExecute(String result)
         {
             super.onPostExecute(result);
             	dialog.cancel();
         }
	}
     // Register GCM Service 
    
    private void checkNotNull(Object reference, String name) {
        // Throws a NullPointerException whose message is the error_config string filled in with
        // the given name.
        if (reference == null) {
            throw new NullPointerException(
                    getString(R.string.error_config, name));
        }
    }
    
    /**
     * Called once from onCreate: checks the GCM setup, registers the broadcast receiver that
     * onDestroy later unregisters, then registers with GCM or with the app server, depending on
     * what is already stored.
     */
    public void gcmService()
    {
    	 checkNotNull("https://messages.example/service_app.php", "SERVER_URL");
         checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
         // Make sure the device has the proper dependencies.
         GCMRegistrar.checkDevice(this);
         // Make sure the manifest was properly set.
         GCMRegistrar.checkManifest(this);
         registerReceiver(mHandleMessageReceiver,
                 new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
         // GCMRegistrar returns an empty id when this device has no stored registration, which is
         // the case the next line tests.
         final String regId = GCMRegistrar.getRegistrationId(this);
         if (regId.equals("")) {
             // Automatically registers application on startup.
             GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
         } else {
             // Device is already registered on GCM, check server.
             if (GCMRegistrar.isRegisteredOnServer(this)) {
                 Toast.makeText(this,"Already register.",Toast.LENGTH_SHORT).show();
             } else {
                 // Try to register again, but not on the UI thread.
                 // The task is cancelled in onDestroy().
                 final Context context = this;
                 // The task keeps the activity context so that ServerUtilities and GCMRegistrar
                 // can use it off the UI thread.
                 mRegisterTask = new AsyncTask<Void, Void, Void>() {
 
                     @Override
                     protected Void doInBackground(Void... params) {
                         boolean registered =
                                 ServerUtilities.register(context, regId);
                         // Registration with the app server failed,
                         // so unregister the device from GCM.
                         if (!registered) {
                             // Removing the GCM registration when the app server rejects it keeps
                             // the two registrations from getting out of step.
                             GCMRegistrar.unregister(context);
                         }
                         return null;
                     }
                     @Override
                     protected void onPostExecute(Void result) {
                         // Clearing the field once the task is done means onDestroy only cancels a
                         // task that is still running.
                         mRegisterTask = null;
                     }
                 };
                 mRegisterTask.execute(null, null, null);
             }
         }	
    }
   
    
}
/* End smsActivity </> */
