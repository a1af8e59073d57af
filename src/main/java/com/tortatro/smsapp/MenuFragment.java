/*
 * Builds a slide-out menu whose buttons either open another screen and close the host activity, or
 * do Facebook and server work in place. Facebook credentials live in a private preferences file:
 * they are restored when the view is created and saved after a successful authorization. The
 * Facebook button authorizes first if needed, then either loads the friend list or fetches the
 * profile, and the profile fetch starts SendForLogin to register that user with the server. Logout
 * and registration are AsyncTasks that post a JSON body to the same endpoint and branch on the
 * exact "message" text returned. Fields such as access_token, checked_value and the fb_* strings
 * carry values from the step that writes them to a later step that reads them.
 */
package com.tortatro.smsapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the single click listener for every menu button; onClick matches the clicked
 * view by reference against the button fields, so those fields must be assigned in onCreateView
 * before any click arrives.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
	Button btn_login,btn_register,btn_home,btn_search,btn_fblogin,btn_invitefriends,btn_feedback,btn_rateus,btn_language,btn_eula,btn_editprofile;
	RadioGroup rgroup = null;
	RadioButton btn_value;
	SessionManager session;
	int selectedid;
	/**
	 * checked_value is written by the language dialog listener and read by SelectLanguage;
	 * fb_name, fb_email and fb_username are filled by getProfileInformation and sent by
	 * SendForLogin; access_token comes from the session and is sent by LogoutUser.
	 */
	String checked_value,name,access_token,fb_name,fb_email,fb_username,message,token,login_username;
	String login_password,responseBody,UserName,responsebody,error,error_code,friend_name,friend_id;
	private AsyncFacebookRunner mAsyncRunner;
    private Facebook facebook;
    JSONObject jobject;
	/**
	 * KEY names the preferences file holding the Facebook token, and TOKEN and EXPIRES are the
	 * keys used inside it by saveCredentials and restoreCredentials.
	 */
	private static final String KEY = "facebook-credentials";
    /**
     * Permissions requested from Facebook in loginAndPostToWall.
     */
    private static final String[] PERMISSIONS = new String[] { "email", "publish_checkins", "publish_stream" };
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    /**
     * Each entry holds the keys friend_name and friend_id; getFriendList appends to it and passes
     * the whole list to FriendListActivity as an extra.
     */
    ArrayList<HashMap<String, String>> facebook_friends;
    int i=0;
	
	/**
	 * Mode 0 is MODE_PRIVATE; commit writes synchronously and returns whether the token and expiry
	 * were stored, so the boolean reports success of the write.
	 */
	public boolean saveCredentials(Facebook facebook) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(KEY, 0).edit();
        editor.putString(TOKEN, facebook.getAccessToken());
        editor.putLong(EXPIRES, facebook.getAccessExpires());
        return editor.commit();
        
    }
	
	/**
	 * A missing token is restored as null and a missing expiry as 0, which leaves the session
	 * invalid; the return value is whether the restored token counts as a valid session.
	 */
	public boolean restoreCredentials(Facebook facebook) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(KEY, 0);
        facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
        facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
        return facebook.isSessionValid();
    }
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
			// A fresh Facebook object is made on every view creation, so the saved token must be
			// restored right away for isSessionValid and getAccessToken to reflect an earlier
			// login.
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	        restoreCredentials(facebook);

	        // The runner wraps this Facebook instance, so its requests use whatever token was just
	        // restored or later saved.
	        mAsyncRunner = new AsyncFacebookRunner(facebook);

		  
		 	// StrictMode exists from API 9, hence the SDK_INT > 8 test; permitAll turns off
		 	// thread-policy checks for the calling thread, so disk or network work done there is
		 	// not reported.
		 	if(Build.VERSION.SDK_INT > 8)
		    {
		     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		     StrictMode.setThreadPolicy(policy);

		    }

	        // Inflating with a null root means no parent layout parameters are applied to the
	        // menu's root view.
	        View v = inflater.inflate(R.layout.slide_menu,null);
	        
	        btn_home = (Button)v.findViewById(R.id.btn_home);
	        btn_fblogin = (Button)v.findViewById(R.id.btn_fb_login);
	        btn_feedback = (Button)v.findViewById(R.id.btn_feedback);
	        btn_rateus = (Button)v.findViewById(R.id.btn_rate_us);
	        btn_login = (Button)v.findViewById(R.id.btn_login);
	        btn_eula = (Button)v.findViewById(R.id.btn_eula);
	        btn_register = (Button)v.findViewById(R.id.btn_register);
	        btn_search = (Button)v.findViewById(R.id.btn_search);
	        btn_language = (Button)v.findViewById(R.id.btn_language);
	        
	        //registering click event
	        btn_home.setOnClickListener(this);
	        btn_fblogin.setOnClickListener(this);
	        btn_feedback.setOnClickListener(this);
	        btn_rateus.setOnClickListener(this);
	        btn_login.setOnClickListener(this);
	        btn_register.setOnClickListener(this);
	        btn_search.setOnClickListener(this);
	        btn_language.setOnClickListener(this);
	        btn_eula.setOnClickListener(this);
	        facebook_friends = new ArrayList<HashMap<String, String>>();
	        session = new SessionManager(getActivity());
	        
			// setCompoundDrawables draws nothing for a drawable without bounds, so each icon is
			// given bounds equal to its intrinsic size before it can be swapped onto a button.
			Drawable logout=getResources().getDrawable(R.drawable.logout_btn);
			logout.setBounds(0, 0, logout.getIntrinsicWidth(), logout.getIntrinsicHeight());
			
			Drawable editprofile=getResources().getDrawable(R.drawable.edit_profile_btn);
			editprofile.setBounds(0, 0, editprofile.getIntrinsicWidth(), editprofile.getIntrinsicHeight());
			
			Drawable invite_friends = getResources().getDrawable(R.drawable.invite_btn);
			invite_friends.setBounds(0, 0, invite_friends.getIntrinsicWidth(), invite_friends.getIntrinsicHeight());
			
			// For a logged-in user the Facebook, login and register buttons switch to invite,
			// logout and edit-profile icons, and name and access_token are cached for later use by
			// LogoutUser.
			if(session.isLoggedIn())
			{
				session.checkLogin();
				HashMap<String, String> user_info = session.getUserDetails();
				name =  user_info.get("name");
				access_token =  user_info.get("access_token");
				btn_fblogin.setCompoundDrawables(invite_friends,null,null,null);
				btn_login.setCompoundDrawables(logout,null,null,null);
				btn_register.setCompoundDrawables(editprofile,null,null,null);
			}
			   
			// A restored Facebook token alone also switches the Facebook button to the invite
			// icon, even when no app session exists.
			if (facebook.getAccessToken() != null)
			{ 
				btn_fblogin.setCompoundDrawables(invite_friends,null,null,null);
			}
			return v;
	    }
	@Override
	public void onClick(View v) {
		// Each button is tested in its own if, and v equals at most one of them, so one branch
		// runs; navigation branches finish the host activity so it does not stay under the new
		// screen, and System.gc is only a request to the runtime.
		if(v==btn_eula)
		{
			Intent intent = new Intent(getActivity(), EulaActivity.class);
			startActivity(intent);
			getActivity().finish();
			System.gc();
		}
		// The same button means edit profile when logged in and sign up otherwise, matching the
		// icon chosen in onCreateView.
		if(v == btn_register)
		{
			if(session.isLoggedIn())	
			{
				Intent intent = new Intent(getActivity(), TestProfileActivity.class);
				startActivity(intent);
				getActivity().finish();
				System.gc();
			}
			else
			{
				Intent intent = new Intent(getActivity(), SignUpActivity.class);
				startActivity(intent);
				getActivity().finish();
				System.gc();
			}
		}
		if(v==btn_home)
		{
			Intent intent = new Intent(getActivity(), SMSActivity.class);
			startActivity(intent);
			getActivity().finish();
			System.gc();
		}
		// With a valid Facebook session the friend list is loaded directly; otherwise
		// authorization runs first and LoginDialogListener decides what follows.
		if (v==btn_fblogin)
		{
			if(!facebook.isSessionValid())
            {
               loginAndPostToWall();
            }
			else
			{
				getFriendList();
				System.gc();
			}
		}
		if(v==btn_feedback)
		{
			Intent intent = new Intent(getActivity(), FeedbackActivity.class);    
			getActivity().startActivity(intent);
			getActivity().finish();
			System.gc();
		}
		if(v==btn_rateus)
		{
			// The market scheme opens the store app; if no activity can handle it, startActivity
			// throws ActivityNotFoundException and the web address of the same listing is opened
			// instead.
			try {
			    startActivity(new Intent(Intent.ACTION_VIEW,                                     
			    Uri.parse("market://details?id=com.tortatro.smsapp")));
			    System.gc();

			} catch (ActivityNotFoundException e) {

			startActivity(new Intent(Intent.ACTION_VIEW,                                     
			    Uri.parse("http://play.google.com/store/apps/details?id=com.tortatro.smsapp")));
			System.gc();

			}
		}
		// A logged-in user is asked to confirm before LogoutUser runs; "No" only closes the
		// dialog, and a logged-out user is sent to the sign-in screen.
		if(v==btn_login)
		{
			if(session.isLoggedIn())
			{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Logout Alert!");
				builder.setMessage("Do you want to logout ?");
				builder.setIcon(R.drawable.ic_up);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	LogoutUser log_out = new LogoutUser();
				    		log_out.execute();
				        }
				    });
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {	                    
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
				    }
				});
				builder.show();
			}
			else
			{
				Intent intent = new Intent(getActivity(), SignInActivity.class);
				startActivity(intent);
				getActivity().finish();
				System.gc();
			}
		}
	if(v==btn_search)
	{
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
		getActivity().finish();
		System.gc();
	}
	// The language dialog preselects from the "type" preference: 1 is English, 2 Hindi, 3 both;
	// with nothing stored the default 3 checks "both", and any other value leaves no button
	// checked.
	if(v==btn_language)
	{
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.settings_screen);
		dialog.setTitle("Select Language");
		rgroup = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);
		SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(getActivity());
		
		int selectedIndex = prefs.getInt("type", 3);
		
		if(selectedIndex == 1)
		{
			rgroup.check(R.id.setting_english);
		}
		else if(selectedIndex == 2)
		{
			rgroup.check(R.id.setting_hindi);
		}
		else if(selectedIndex == 3)
		{
			rgroup.check(R.id.setting_both);
		}
		
		// The listener is attached after the preselection above, so that initial check does not
		// fire it; only a choice the user makes does.
		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        public void onCheckedChanged(RadioGroup checked_btn_group, int checkedID) {
	        	int selected = 0;
	        	// The label of the chosen button is kept in checked_value, the value
	        	// SelectLanguage sends as the language.
	        	selectedid = rgroup.getCheckedRadioButtonId();
				btn_value = (RadioButton) dialog.findViewById(selectedid);
				checked_value = btn_value.getText().toString();
	            Toast.makeText(getActivity(), "Language changed. "
	                            + checked_value + " language selected",
	                    Toast.LENGTH_LONG).show();
	            // The host activity is finished as soon as a choice is made; the dialog itself is
	            // dismissed inside the switch below.
	            getActivity().finish();
	            // Radio ids map to the stored numbers 1, 2 and 3; an id outside these leaves
	            // selected at 0, which is stored and then matches none of the preselection
	            // branches on the next open.
	            switch(checkedID) {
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
	            // The choice is committed synchronously, so the next dialog reads the new value.
	            SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("type", selected);
				edit.commit();
	        }
	    });

		dialog.show();
		System.gc();
	}
}
	
	/**
	 * FORCE_DIALOG_AUTH makes the SDK use its own login dialog; the outcome arrives at
	 * LoginDialogListener.
	 */
	public void loginAndPostToWall() {
        facebook.authorize(getActivity(), PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,new LoginDialogListener());                        
    }
	
	/**
	 * On success the token is persisted first, then an app session leads to the friend list and no
	 * session leads to the profile fetch; error, Facebook error and cancel each show a toast and
	 * finish the host activity.
	 */
	public class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
           saveCredentials(facebook);
           if(session.isLoggedIn())
           {
        	   getFriendList();
           }
           else
           {
        	   getProfileInformation();   
          }
        }

        public void onFacebookError(FacebookError error) {
            showToast("Authentication with Facebook failed!");
            getActivity().finish();
        }
        public void onError(DialogError error) {
            showToast("Authentication with Facebook failed!");
            getActivity().finish();
        }
        public void onCancel() {
            showToast("Authentication with Facebook cancelled!");
            getActivity().finish();
        }
    }
	
	/**
	 * The toast uses the application context, so it is still shown when the caller finishes the
	 * activity right after.
	 */
	private void showToast(String message) {
        Toast.makeText(getActivity()
                .getApplicationContext(), message,
                Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * The "me" request runs on the runner's background thread and its callback runs there too;
	 * name, email and username are read with getString, so if any is missing a JSONException is
	 * printed and registration never starts.
	 */
	public void getProfileInformation() {      
        mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
            public void onComplete(String response, Object state) {
                Log.d("Profile", response);
                try {
                    JSONObject profile = new JSONObject(response);
                    // getting name of the user
                    fb_name = profile.getString("name");
                    // getting email of the user
                    fb_email = profile.getString("email");
                    // getting username of the user
                    fb_username = profile.getString("username");
                    
                    // An AsyncTask has to be started from the UI thread, so SendForLogin is
                    // launched through runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    	
                    		SendForLogin send = new SendForLogin();
                    		send.execute();
                        	
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The failure callbacks are empty, so network, URL and Facebook errors end the flow
            // with no message to the user.
            @Override
            public void onIOException(IOException e, Object state) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e,
                    Object state) {
            }

            @Override
            public void onMalformedURLException(MalformedURLException e,
                    Object state) {
            }

            @Override
            public void onFacebookError(FacebookError e, Object state) {
            }
        });
    }
	
	/**
	 * For each friend the name and id are copied into a new map; a non-empty list opens
	 * FriendListActivity with the list as an extra and finishes the host, and an empty or missing
	 * list shows "No Result !" on the UI thread.
	 */
	public void getFriendList() {
      Bundle params = new Bundle();
      params.putString("fields", "name, picture, location");
      mAsyncRunner.request("me/friends", new AsyncFacebookRunner.RequestListener() {
          public void onComplete(String response, Object state) {
          	Log.d("Profile", response);
              try {
                  JSONObject profile = new JSONObject(response);
                  // optJSONArray returns null instead of throwing when "data" is absent or not an
                  // array, and the null check below handles that case.
                  JSONArray jArray = profile.optJSONArray("data");
                  if(jArray!=null && jArray.length()>0)
                  {
	                  for (int i = 0; i < jArray.length(); i++) {
	                	  JSONObject jObject = jArray.getJSONObject(i);
	                	  friend_name = jObject.getString("name");
	                	  friend_id = jObject.getString("id");
	                	  HashMap<String, String> friend =  new HashMap<String, String>();
	                	  friend.put("friend_name", friend_name);  
	                	  friend.put("friend_id", friend_id);
	                	  facebook_friends.add(friend);
                  	}
	                  Intent intent = new Intent(getActivity(), FriendListActivity.class);
                      intent.putExtra("friend_list", facebook_friends);
                      getActivity().startActivity(intent);
                      getActivity().finish();
                  }
                  else
                  {
                	  getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              Toast.makeText(getActivity(), "No Result !", Toast.LENGTH_LONG).show();
                          }
                      });
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }

          }

          // As with the profile request, failures in these callbacks are silent.
          @Override
          public void onIOException(IOException e, Object state) {
          }

          @Override
          public void onFileNotFoundException(FileNotFoundException e,
                  Object state) {
          }

          @Override
          public void onMalformedURLException(MalformedURLException e,
                  Object state) {
          }

          @Override
          public void onFacebookError(FacebookError e, Object state) {
          }
      });

  }
	/**
	 * Posts {"method":"logout","token":access_token}; on the exact success message the session is
	 * cleared, the host finished and a toast shown, the expiry message only shows a toast, and any
	 * other reply or exception leaves everything as it was.
	 */
	class LogoutUser extends AsyncTask<String, Integer,String> {
		
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Signout the user");
			dialog.setTitle("Please wait...");
			dialog.setIndeterminate(false);
			// The progress dialog cannot be dismissed by the user; doInBackground catches every
			// exception and returns null, so onPostExecute always runs and closes it.
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://service.example/service_app.php");
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("method", "logout");
				jObject.put("token",access_token);
				StringEntity entity = new StringEntity(jObject.toString());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				if (response != null) {
					// EntityUtils.toString reads the whole response body into one string before it
					// is parsed as JSON.
					responsebody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responsebody);

					JSONObject jobj = new JSONObject(responsebody);
					message = jobj.getString("message");
					// getString throws if "err-code" is missing, and the generic catch below then
					// ends the task without any message branch running.
					error_code = jobj.getString("err-code");
					
					System.out.println(message);
					System.out.println(error_code);
					
					// The reply is matched against the full literal text, so any change in the
					// server's wording falls through both branches.
					if(message.equals("You have been logged out successfully."))
					{
						session.logoutUser();
						getActivity().finish();
						getActivity().runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            Toast.makeText(getActivity(),
	                                    "You have been logged out successfully.",
	                                    Toast.LENGTH_LONG).show();
	                        }
	                    });
					}
					else if(message.equals("Your session has expired. Kindly login again."))
					{
						getActivity().runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            Toast.makeText(getActivity(),
	                                    "Your session has expired. Kindly login again.",
	                                    Toast.LENGTH_LONG).show();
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
	 * Posts a get_category request with the chosen language and builds categories: each entry has
	 * cat_name, cat_id and cat_num_of_msg as strings, plus subcat, a list of maps copying every
	 * key and value of each subcategory object.
	 */
	public class SelectLanguage extends AsyncTask<String, Integer, String> {

		ProgressDialog pDialog;
		String responseBody,category,sub_category;
		int num_of_msgs,id,subcat_id,num_of_subcat_msg;
		JSONObject jobject;
		HashMap<String, Object> map;
		
		ArrayList<HashMap<String,Object>> categories = new ArrayList<HashMap<String,Object>>();

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Getting categories from server.");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... var) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://service.example/service_app.php");
			try {
				
				jobject = new JSONObject();
				jobject.put("method", "get_category");
				jobject.put("language",checked_value);

				System.out.println(jobject);
				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

			
				
				HttpResponse response = client.execute(request);
				if (response != null) {
					responseBody = EntityUtils.toString(response.getEntity());
					System.out.println("RES------>" + responseBody);
					
					// The list is emptied before parsing, so running the task again does not
					// duplicate entries.
					categories.clear();
					
					JSONObject jobj = new JSONObject(responseBody);
					JSONArray jArray = jobj.getJSONArray("data");

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject job = jArray.getJSONObject(i);
						category = job.getString("name");
						id = job.getInt("id");
						num_of_msgs = job.getInt("num_of_cat_msg");
						
						map = new HashMap<String, Object>();
						map.put("cat_name", category);
						map.put("cat_id", String.valueOf(id));
						map.put("cat_num_of_msg", String.valueOf(num_of_msgs));
						// sub_category, subcat_id and num_of_subcat_msg are not assigned here, so
						// these keys get null, "0" and "0"; String.valueOf(0) gives "0".
						map.put("subcat_name", sub_category);
						map.put("subcat_id", String.valueOf(subcat_id));
						map.put("subcat_num_of_msg", String.valueOf(num_of_subcat_msg));
						
						JSONArray subcats =  job.getJSONArray("subcat");
						
						ArrayList<HashMap<String,Object>> subcat = new ArrayList<HashMap<String,Object>>();

						for (int j = 0; j < subcats.length(); j++) {
						JSONObject subObject = subcats.getJSONObject(j);
						HashMap<String, Object> subHashMap = new HashMap<String, Object>();
						JSONArray names = subObject.names();
						// Every key of the subcategory object is copied as is, with its original
						// JSON value type.
						for (int k = 0; k < names.length(); k++) {
						subHashMap.put(names.getString(k), subObject.get(names.getString(k)));
						}
						subcat.add(subHashMap);
						}
						
						System.out.println("cat-->"+ category);
						System.out.println("cat-->"+ id);
						System.out.println("cat-->"+ num_of_msgs);
						System.out.println("cat-->"+ subcats);
						
						map.put("subcat",subcat);
						categories.add(map);
						
						// The preference is overwritten on every loop pass, so after three
						// categories it holds only the third one's name and id.
						SharedPreferences spf = getActivity().getSharedPreferences("Category_name",0);
						SharedPreferences.Editor editor = spf.edit();
						editor.putString("cat_name", category);
						editor.putString("cat_id", String.valueOf(id));
						editor.commit();

						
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
			// Dismissal runs on the UI thread after the request finishes or fails.
			pDialog.dismiss();
			
		}

	}
	
	/**
	 * Registers the Facebook user with the server using the fb_* fields, so it must run after
	 * getProfileInformation has filled them; optString yields an empty string when no token is
	 * returned.
	 */
	class SendForLogin extends AsyncTask<String, Integer, String> {

		ProgressDialog pDialog;
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle("Please wait...");
			pDialog.setMessage("Account information is storing.");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... var) {

			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://service.example/service_app.php");
			try {
				// jobject is the fragment's field, because this task declares none of its own, so
				// it is shared with other code that writes it.
				jobject = new JSONObject();
				jobject.put("method", "fb_register");
				jobject.put("real_name",fb_name);
				jobject.put("email",fb_email);
				jobject.put("username",fb_username);

				System.out.println(jobject);
				StringEntity entity = new StringEntity(jobject.toString());
				request.setEntity(entity);

	
			
				HttpResponse response = client.execute(request);
				if (response != null) {
					responseBody = EntityUtils.toString(response.getEntity());
					
					JSONObject jObj = new JSONObject(responseBody);

					message = jObj.getString("message");
					error = jObj.getString("err-code");
					token = jObj.optString("token");
					
					System.out.println(message);
					System.out.println(error);
					
					// Only this exact message text creates the session: a toast is shown,
					// createLoginSession gets fb_name, the token and null, SMSActivity opens and
					// the host finishes, all on the UI thread; any other message shows "Try
					// later.".
					if(message.equals("Login successful without facebook."))
					{
						getActivity().runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                           
	                            Toast.makeText(getActivity(),
	                                    "Login successful with facebook.",
	                                    Toast.LENGTH_SHORT).show();
	                            session.createLoginSession(fb_name,token,null);
	                            Intent intent = new Intent(getActivity(), SMSActivity.class);    
	            				startActivity(intent);
	            				getActivity().finish();
	                        }
	                    });
					}
					else
					{
						getActivity().runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {

	                            Toast.makeText(getActivity(),
	                                    "Try later.",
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

		private void clearAllLabels() {
			
			
		}

		/**
		 * Runs on the UI thread after doInBackground returns, and every path there returns null,
		 * so the dialog is always dismissed.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			
		}

	}

}
