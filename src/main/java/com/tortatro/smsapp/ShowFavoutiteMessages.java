/*
 * Loads every favourite from Smstab_DB as maps with id and Message keys, keeps a parallel
 * positions list of check flags, one per message, and shows both through FavouriteAdapter. Each
 * check box writes its state into positions. Done deletes every checked message by its id, then
 * reloads, which rebuilds both lists and clears all checks. Back finishes without deleting
 * anything.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The favourites kept on the phone (Smstab_DB). Each row has a check box; done deletes the checked
 * texts and refreshes the list.
 */
public class ShowFavoutiteMessages extends Activity implements OnClickListener {

	ListView fav_list;
	ImageButton back_btn, done;
	Smstab_DB smsdatabase;
	ArrayList<HashMap<String, String>> messages;
	ArrayList<Position> positions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoutie_messges);

		fav_list = (ListView) findViewById(R.id.favourite_msg_lst);
		back_btn = (ImageButton) findViewById(R.id.fav_back_btn);
		done = (ImageButton) findViewById(R.id.img_done);
		back_btn.setOnClickListener(this);
		done.setOnClickListener(this);

		smsdatabase = new Smstab_DB(this);
		loadMessages();
	}

	private void loadMessages() {
		messages = smsdatabase.getAllMessages();
		// Rebuilt on every load so index i always matches messages index i; Position(i, false)
		// starts each row unchecked.
		positions = new ArrayList<Position>();
		for (int i = 0; i < messages.size(); i++) {
			positions.add(new Position(i, false));
		}
		fav_list.setAdapter(new FavouriteAdapter(this));
	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			finish();
		}
		if (v == done) {
			// Indexes refer to the messages loaded before any delete, which is why the reload
			// comes only after the whole loop.
			for (int i = 0; i < positions.size(); i++) {
				if (positions.get(i).ischeckedflag) {
					smsdatabase.deleteMessage(messages.get(i).get("id"));
				}
			}
			loadMessages();
		}
	}

	class FavouriteAdapter extends BaseAdapter {

		LayoutInflater inflater;

		FavouriteAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so a check box never carries a listener left
			// over from another row.
			View itemView = inflater.inflate(R.layout.fav_msg, parent, false);
			TextView msg = (TextView) itemView.findViewById(R.id.msg_fav);
			CheckBox check = (CheckBox) itemView.findViewById(R.id.chekcbox);
			msg.setText(messages.get(position).get("Message"));
			// Set before the listener is attached, so restoring the state does not write back into
			// positions.
			check.setChecked(positions.get(position).ischeckedflag);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					positions.get(position).ischeckedflag = isChecked;
				}
			});
			return itemView;
		}
	}
}
