/*
 * Shows the terms page by loading a fixed web address into a WebView; its back button acts like
 * the system back key.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

public class EulaActivity extends Activity {

	WebView term_conditions;
	ImageButton back_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula_screen);
		term_conditions = (WebView) findViewById(R.id.wv_terms);
		back_btn = (ImageButton) findViewById(R.id.eula_back_btn);
		term_conditions.loadUrl("http://texthub.example/iphone_terms.php");
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Delegates to the default back behaviour, which closes this activity.
				onBackPressed();
			}
		});
	}
}
