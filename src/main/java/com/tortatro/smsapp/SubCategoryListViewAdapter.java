/*
 * Binds a list of subcategory maps to rows of R.layout.list, showing each row's name, its 1-based
 * position and its message count. Tapping a row opens ShowMessage with the subcategory's id and
 * name, the category list and the host activity's "cat_ID" extra. The context must be an Activity,
 * because the click handler casts it to read that intent.
 */
package com.tortatro.smsapp;

import android.app.Activity;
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

public class SubCategoryListViewAdapter extends BaseAdapter {
	Context context;

	ArrayList<HashMap<String, Object>> data;
	LayoutInflater inflater;
	ArrayList<HashMap<String, Object>> categories;

	public SubCategoryListViewAdapter(
			Context context,
			ArrayList<HashMap<String, Object>> subCategoryList,ArrayList<HashMap<String, Object>> categories) {
		super();
		this.context = context;

		this.data = subCategoryList;
		this.categories=categories;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, with parent passed but not attached, so the list
		// view adds the row itself.
		View itemView = inflater.inflate(R.layout.list, parent, false);
		System.out.println(data);

		TextView category_name = (TextView) itemView
				.findViewById(R.id.lv_header);
		TextView cat_num = (TextView) itemView.findViewById(R.id.lv_cat_num);
		RelativeLayout relative= (RelativeLayout) itemView.findViewById(R.id.relative_category_box);
		 TextView category_no_of_msgs=(TextView)itemView.findViewById(R.id.cat_no_of_msgs);
				// The first row gets the top box background and the last row gets the bottom one;
				// with a single row both checks pass, and the bottom background wins because it is
				// set second.
				if(position==0){
					relative.setBackgroundResource(R.drawable.category_top_box_bg);
				}
		 if(position==data.size()-1){
			
				relative.setBackgroundResource(R.drawable.category_bottom_box_bg);
			}
		category_name.setText(data.get(position).get("name").toString());
		// Numbering is 1-based, so position 0 is shown as 1.
		cat_num.setText(String.valueOf(position + 1));
		category_no_of_msgs.setText(data.get(position).get("num_of_sub_msg").toString());

		itemView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The map is looked up at click time through the captured position, so it reads
				// whatever the list holds at that index then.
				HashMap<String, Object> value = data.get(position);
				String ID = value.get("id").toString();
				String sub_name = value.get("name").toString();

				System.out.println("sub_name---->" + sub_name);

				System.out
						.println("catID------>"
								+ ((Activity) context).getIntent()
										.getStringExtra("cat_ID"));
				System.out.println("SubcatID----->" + ID);

				Intent msgs = new Intent(context, ShowMessage.class);

				msgs.putExtra("subcat_id", ID);
				msgs.putExtra("Categories", categories);
				msgs.putExtra("Categorie_name", sub_name);
				// Item_ID carries the category id from the hosting activity's own intent, not from
				// the row.
				msgs.putExtra("Item_ID", ((Activity) context).getIntent()
						.getStringExtra("cat_ID"));

				context.startActivity(msgs);

			}
		});

		return itemView;
	}

}
