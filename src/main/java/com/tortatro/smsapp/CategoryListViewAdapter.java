/*
 * Renders the category maps as list rows and routes a tap on a row. A category with subcategories
 * opens SubCategoryActivity; one without opens ShowMessage directly. Both routes pass the whole
 * list along as the "Categories" extra. Rows read each map by the keys cat_name, cat_num,
 * cat_num_of_msg, cat_id and subcat.
 */
package com.tortatro.smsapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryListViewAdapter extends BaseAdapter {


	public CategoryListViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> values) {

		this.context = context;
		// Keeps the caller's list itself, so getCount always reflects its current size.
		data = values;
	}

	ArrayList<HashMap<String, Object>> data;
	LayoutInflater inflater;
	/**
	 * Shared by every getView call and every click handler, and overwritten by each of them.
	 */
	HashMap<String, Object> resultp = new HashMap<String, Object>();
	Context context;

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Nothing here looks rows up through getItem; getView and the click handler index `data`
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is never reused.
		final View itemView = inflater.inflate(R.layout.list, parent, false);
		resultp = data.get(position);	
		TextView category_name =   (TextView) itemView.findViewById(R.id.lv_header);
		TextView category_number =(TextView) itemView.findViewById(R.id.lv_cat_num);
		RelativeLayout relative = (RelativeLayout) itemView.findViewById(R.id.relative_category_box);
		TextView category_no_of_msgs = (TextView) itemView.findViewById(R.id.cat_no_of_msgs);
		
		// The first row gets the top background and the last row the bottom one. With a single row
		// (position 0, size 1) both checks match, and the bottom background wins because it is set
		// second.
		if (position == 0) {
			relative.setBackgroundResource(R.drawable.category_top_box_bg);			
		}
		if(position == data.size()-1)
		{
			relative.setBackgroundResource(R.drawable.category_bottom_box_bg);

		}
		// toString() on a missing key throws, so every map must contain all three keys.
		category_name.setText(resultp.get("cat_name").toString());
		category_number.setText(resultp.get("cat_num").toString());
		category_no_of_msgs.setText(resultp.get("cat_num_of_msg").toString());		
		itemView.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View arg0) {
				// Reloaded at click time because `resultp` may have been overwritten by later
				// getView calls for other rows.
				resultp = data.get(position);
				String cat_id = resultp.get("cat_id").toString();
				String cat_name = resultp.get("cat_name").toString();
				ArrayList<HashMap<String, Object>> subcats = (ArrayList<HashMap<String, Object>>) resultp.get("subcat");
				// A non-empty subcategory list leads to the subcategory screen; an empty one goes
				// straight to the messages, with the category id sent as Item_ID.
				if (subcats.size()>0) {
					Intent intent = new Intent(context,SubCategoryActivity.class);
					intent.putExtra("cat_ID", cat_id);
					// Sent as a Serializable extra, so every value nested inside the maps must be
					// serializable too.
					intent.putExtra("Categories", data);
					intent.putExtra("Categorie_name", cat_name);
					intent.putExtra("subcat", subcats);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context,ShowMessage.class);
					intent.putExtra("Categories", data);
					intent.putExtra("Categorie_name", cat_name);
					intent.putExtra("Item_ID", cat_id);
					context.startActivity(intent);
				}

			}
		});

		return itemView;
	}
}
