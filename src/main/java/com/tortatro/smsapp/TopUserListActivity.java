/*
 * Shows the top users in a list under a custom title bar whose text depends on the int extra "i".
 * It passes the "user_list" and "Categories" intent extras straight to TopUserAdapter.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TopUserListActivity extends Activity
{
	ArrayList<HashMap<String, Object>> top_user_data,category_data;
	ListView mtopuserlist;
	ImageButton back_btn;
	TextView title;
	int list_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.topuser_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				    R.layout.title_bar);
		
		mtopuserlist = (ListView)findViewById(R.id.list_top_user);
		
		back_btn = (ImageButton) findViewById(R.id.back_msg);
		title = (TextView) findViewById(R.id.lt_header);
		back_btn.setVisibility(View.VISIBLE);
		// A missing extra reads as 0 and gives "By Uploaded"; values other than 0 and 1 keep the
		// layout's own title text.
		if(getIntent().getIntExtra("i",0) == 0)
		{
			title.setText("By Uploaded");
		}
		else if(getIntent().getIntExtra("i",0) == 1)
		{
			title.setText("By Popular User");
		}
		
		back_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				onBackPressed();
				
			}

		});
		// These are unchecked casts; "user_list" must be present, because the adapter calls size()
		// on it.
		top_user_data = (ArrayList<HashMap<String, Object>>)getIntent().getSerializableExtra("user_list");
		category_data = (ArrayList<HashMap<String, Object>>)getIntent().getSerializableExtra("Categories");
		
		System.out.println(top_user_data);
		
		list_type = getIntent().getIntExtra("i", 0);
		TopUserAdapter adpt = new TopUserAdapter(this, top_user_data, category_data);
		mtopuserlist.setAdapter(adpt);
	}

}
