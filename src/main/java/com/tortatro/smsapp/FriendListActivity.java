/*
 * Shows friends passed in by the starting intent as a checkbox list and sends Facebook app
 * requests to them. FriendAdapter draws each entry from the "friend_list" extra and toggles ids in
 * friends_id, the selection list it shares with the activity. The done button hands that list to
 * inviteFriends, which opens one request dialog for all selected ids. When that dialog completes,
 * inviteFriends clears the list and redraws the rows. Tapping a row instead sends a request to
 * that one friend through postOfferToWall.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendListActivity extends Activity {
	ListView mlist;
	private Facebook facebook;
	ImageButton back,done;
	APPUtility utility = new APPUtility();
	String selectedId = null;

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	final String appName = "com.tortatro.smsapp";
	ArrayList<HashMap<String, String>> frnd_list;
	/**
	 * Ids of the checked friends in the order they were checked. FriendAdapter reads it to set
	 * each checkbox and adds or removes ids when a checkbox is tapped.
	 */
	ArrayList<String> friends_id = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist);	
		mlist = (ListView)findViewById(R.id.frnd_list);
		facebook = new Facebook(APP_ID);
		back = (ImageButton)findViewById(R.id.back_btn);
		done = (ImageButton)findViewById(R.id.selected_frnd_done);
		
		done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("--->"+friends_id);
				inviteFriends(FriendListActivity.this, friends_id);
				
			}
		});
		
		// The extra must be a list of maps keyed "friend_name" and "friend_id", because the
		// adapter and the item-click handler both read those keys.
		frnd_list = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("friend_list");
		FriendAdapter adpt = new FriendAdapter(this, frnd_list);
		mlist.setAdapter(adpt);

		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		mlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Get the selected/clicked value from the listview

				@SuppressWarnings("unchecked")
				HashMap<String, String> friend = (HashMap<String, String>) mlist
						.getItemAtPosition(position);

				String selectedName = friend.get("friend_name");
				String selectedId = friend.get("friend_id");
				Toast.makeText(FriendListActivity.this,
						"Your friend " + selectedName + " was selected.",
						Toast.LENGTH_SHORT).show();
				System.out.println(selectedId);
				System.out.println(selectedName);
				// A row tap sends a request to that single friend, separate from the checkbox
				// selection used by the done button.
				postOfferToWall(selectedId);
			}

		});
	}

	protected void postOfferToWall(String userID) {
		try {
			// Fetches the graph object for userID, or for "me" when userID is null. The result is
			// only logged and checked for blankness after the dialog opens.
			String response = facebook.request(userID == null ? "me" : userID);
			Bundle params = new Bundle();
			params.putString("to", userID); // Notice that we're posting this
											// to a specific friend.
			params.putString("message", "message goes here");
			params.putString("link", "http://mysite.com");
			params.putString("caption", "Click the link");
			params.putString("description", "description of link");
			params.putString("name",
					"http://play.google.com/store/apps/details?id=com.tortatro.smsapp");

				// Opens an apprequests dialog addressed to one friend. Only completion gives
				// feedback; errors and cancel are ignored.
				facebook.dialog(FriendListActivity.this, "apprequests",
						params, new DialogListener() {

							public void onFacebookError(FacebookError e) {

							}

							public void onError(DialogError e) {

							}

							public void onComplete(Bundle values) {
								Toast.makeText(getApplicationContext(),
										"Done !", Toast.LENGTH_LONG).show();

							}

							public void onCancel() {

							}
						});

			Log.d("Tests", response);
			

			// A null, empty or "false" response is treated as blank and only logged.
			if (response == null || response.equals("")
					|| response.equals("false")) {
				Log.v("Error", "Blank response");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void inviteFriends(Activity activity, final ArrayList<String> friendsIds) {
	    // Returning early here keeps the access to the last element below from running on an empty
	    // list.
	    if (friendsIds == null || friendsIds.size() == 0) {
	        return;
	    }

	    Bundle parameters = new Bundle();
	    String friendsIdsInFormat = "";
	    // Every id except the last is followed by ", ". For ["11","22","33"] this gives "11, 22,
	    // 33"; for a single id the loop does not run and only "11" is appended.
	    for (int i=0; i < friendsIds.size()-1; i++) {
	        friendsIdsInFormat+=friendsIds.get(i)+", ";
	    }
	    friendsIdsInFormat+=friendsIds.get(friendsIds.size()-1);
	    System.out.println("format-->"+friendsIdsInFormat);
	    
	    parameters.putString("to", friendsIdsInFormat);
	    parameters.putString("message", "message goes here");
		parameters.putString("link", "http://mysite.com");
		parameters.putString("caption", "Click the link");
		parameters.putString("description", "description of link");
		parameters.putString("name", "https://play.google.com/store/movies/details/Jab_Tak_Hai_Jaan?id=yBm5dOd1bGo");

	    facebook.dialog(activity, "apprequests",
	                     parameters, new DialogListener() {

						@Override
						public void onComplete(Bundle values) {
							System.out.println("selected ");
							// From the done button, friendsIds is friends_id itself. Clearing it
							// empties the selection, and the refresh redraws every row unchecked.
							// On error or cancel the selection is kept.
							friendsIds.clear();
							((BaseAdapter) mlist.getAdapter()).notifyDataSetChanged();
							
						}

						@Override
						public void onFacebookError(FacebookError e) {
							
						}

						@Override
						public void onError(DialogError e) {
							
						}

						@Override
						public void onCancel() {
							
						}

	                    
	    });
	    return;
	}
	
	// -----------------------------------------------------------------------------------------------------

	public class FriendAdapter extends BaseAdapter {
		Context context;
		ArrayList<HashMap<String, String>> data;
		LayoutInflater inflater;
		APPUtility utility = new APPUtility();
		/**
		 * Shared across calls and overwritten by every getView, so it holds only the most recently
		 * drawn row.
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();

		public FriendAdapter(Context context,
				ArrayList<HashMap<String, String>> values) {
			this.context = context;
			this.data = values;

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Always 0; the click handlers work from the position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Declare Variables
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A fresh row is inflated on every call, so the checkbox state is set from friends_id
			// each time rather than carried over from another row.
			View itemView = inflater.inflate(R.layout.frnd_adpt, parent,false);
			resultp = data.get(position);
			final CheckBox checkbox = (CheckBox)itemView.findViewById(R.id.chekcbox);
			TextView friend_name_view = (TextView)itemView.findViewById(R.id.frnd_name);
			
			if(friends_id.contains(resultp.get("friend_id")))
			{
				checkbox.setChecked(true);
			}else
			{
				checkbox.setChecked(false);
			}
			
			friend_name_view.setText(resultp.get("friend_name"));
			
			checkbox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-reads the entry by this row's position, because resultp may have been
					// overwritten by a later getView.
					resultp = data.get(position);
					String friend_name = resultp.get("friend_name");
					System.out.println("friend_name--"+friend_name);
					String friend_id = resultp.get("friend_id");
					System.out.println("friend_id--"+friend_id);
					
					// Toggles membership, so repeated taps cannot add the same id twice.
					if(friends_id.contains(friend_id))
					{
						friends_id.remove(friend_id);
					}
					else
					{
						friends_id.add(friend_id);
						
					}
					
				}
			});
			
			itemView.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					// Forwards a tap on the row to the list's item-click listener, so row taps
					// reach postOfferToWall.
					mlist.performItemClick(arg0, position, 0);
				}

			});
			
			return itemView;
		}
	}


}
