/*
 * Checks the launcher's licence gate and its pull-to-refresh category list. Each launch() builds a
 * fresh SMSActivity through its whole lifecycle and waits for rows, so the licence choice must
 * survive from one launch to the next. Decline finishes the app and leaves the dialog due next
 * time; Accept stops it for good. The list test drives one PullToRefreshListView through a tap on
 * its header and a touch drag, and compares the rows with the seeded categories after each reload.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, its licence agreement, and the category list it loads. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestSupport {

	@Test
	public void licenceIsAskedUntilAcceptedAndDeclineClosesTheApp() {
		SMSActivity first = launch();
		AlertDialog eula = notNull(eulaDialog(), "the licence dialog");
		assertEquals("License Agreement", shadowOf(eula).getTitle().toString());
		// The dialog can't be cancelled, so the back key can't dismiss it without a choice.
		assertFalse(shadowOf(eula).isCancelable());
		assertEquals("http://texthub.example/iphone_terms.php", shadowOf(find(eula.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertEquals("Decline", eula.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		AlertDialog declined = eula;
		declined.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the licence dialog to close", () -> !declined.isShowing());
		// Declining finishes the launcher.
		assertTrue(first.isFinishing());

		SMSActivity second = launch();
		eula = notNull(eulaDialog(), "the licence dialog again after Decline");
		assertEquals("Accept", eula.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		AlertDialog accepted = eula;
		accepted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the licence dialog to close", () -> !accepted.isShowing());
		assertFalse(second.isFinishing());

		// A third launch after Accept must show no licence dialog.
		launch();
		assertNull("no licence dialog after Accept", eulaDialog());
	}

	@Test
	public void categoryListShowsTheServiceCategoriesAndReloadsOnTapAndPull() {
		SMSActivity app = startApp();
		PullToRefreshListView list = (PullToRefreshListView) app.findViewById(R.id.msg_category_list);
		waitForRows(list);
		assertCategories(list);
		ListAdapter before = list.getAdapter();

		// Position 0 is the refresh header, and tapping it starts a reload that switches its label
		// to "Loading...".
		View header = list.getAdapter().getView(0, null, list);
		header.performClick();
		assertEquals("Loading...", label(list));
		// The wait needs both conditions: the label alone is already "Tap to refresh..." before
		// the tap, and a new adapter alone may arrive before the label resets.
		waitFor("the list to reload", () -> list.getAdapter() != before && "Tap to refresh...".equals(label(list)));
		assertCategories(list);

		ListAdapter tapped = list.getAdapter();
		long t = SystemClock.uptimeMillis();
		// The drag starts at y 1 and moves 50 pixels past the header's height, far enough to arm
		// the release state; a 60-pixel header, for example, moves to y 110.
		float y = header.getHeight() + 50f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 1f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10f, y, 0));
		assertEquals("Release to refresh...", label(list));
		// Lifting the finger after arming starts the reload.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10f, y, 0));
		assertEquals("Loading...", label(list));
		waitFor("the list to reload after a pull", () -> list.getAdapter() != tapped && "Tap to refresh...".equals(label(list)));
		assertCategories(list);
	}

	/** Starts the launcher as the system does and waits until its category list has loaded. */
	private static SMSActivity launch() {
		SMSActivity activity = Robolectric.buildActivity(SMSActivity.class).setup().get();
		waitForRows((PullToRefreshListView) activity.findViewById(R.id.msg_category_list));
		return activity;
	}

	private static void waitForRows(PullToRefreshListView list) {
		waitFor("the categories", () -> !rows(list).isEmpty());
	}

	/** The seeded categories: row number, name and text count (Festivals' count changes with posting). */
	private static void assertCategories(PullToRefreshListView list) {
		List<String> rows = new ArrayList<String>();
		for (View row : rows(list)) {
			String count = "Festivals".equals(text(row, R.id.lv_header)) ? "*" : text(row, R.id.cat_no_of_msgs);
			rows.add(text(row, R.id.lv_cat_num) + " " + text(row, R.id.lv_header) + " " + count);
		}
		// Each row is reduced to "number name count", so both the order and the numbering are
		// compared.
		assertEquals(List.of("1 Love 12", "2 Friendship 4", "3 Festivals *", "4 Good Morning 3"), rows);
	}

	private static String label(PullToRefreshListView list) {
		// The header's text view shows the refresh state.
		return text(list.getAdapter().getView(0, null, list), R.id.pull_to_refresh_text);
	}

	/**
	 * A depth-first search. It gives the view itself if it matches, otherwise the first matching
	 * descendant, or null. For a view that isn't a ViewGroup the loop ends at once.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
