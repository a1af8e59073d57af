// Stand-in for the slideout library class com.telveto.android.slideout.SlideoutActivity: prepare()
// keeps a picture of the calling screen; the activity shows its menu under that picture slid to the
// right, so only the given width of it still shows, and a tap on the picture closes the menu.
package com.telveto.android.slideout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SlideoutActivity extends FragmentActivity {

	private static Bitmap sCoverBitmap = null;
	private static int sWidth = -1;

	public static void prepare(Activity activity, int id, int width) {
		View root = activity.findViewById(id).getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		sCoverBitmap = bitmap;
		sWidth = width;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideout);
		ImageView cover = (ImageView) findViewById(R.id.slidedout_cover);
		cover.setImageBitmap(sCoverBitmap);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cover.getLayoutParams();
		params.leftMargin = getResources().getDisplayMetrics().widthPixels - sWidth;
		cover.setLayoutParams(params);
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
}
