/*
 * A BaseAdapter over a list of SMSData that shows each message body in one custom_listview row,
 * reusing a recycled row when the list passes one in. The list is held by reference rather than
 * copied.
 */
package com.tortatro.smsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the body of each SMSData in a row.
 */
public class ListAdapter extends BaseAdapter {

	Context context;
	ArrayList<SMSData> smsList;
	LayoutInflater inflater;

	public ListAdapter(Context context, ArrayList<SMSData> smsList) {
		this.context = context;
		this.smsList = smsList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return smsList.size();
	}

	@Override
	public Object getItem(int position) {
		return smsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Inflates only when there is nothing to recycle; attachToRoot is false because the
		// ListView adds the row itself.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.custom_listview, parent, false);
		}
		TextView body = (TextView) rowView.findViewById(R.id.smsNumberText);
		body.setText(smsList.get(position).getBody());
		return rowView;
	}
}
