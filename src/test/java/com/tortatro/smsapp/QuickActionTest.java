/*
 * Walks the app from the launcher into the list of texts for one category, then works each item of
 * a row's popup and the row's spam button. Each result is checked where it lands: a started
 * intent, a toast, the clipboard or the local favourites database. Every test begins with
 * openFriendship, which also stores the launcher so that openFavourites can later tap its
 * Favourites button. openFriendship must therefore run before openFavourites in any test. act taps
 * a row, picks a popup item by its title and returns the row's text for the assertions.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The quick-action popup on a text of a ShowMessage list, report spam, local favourites. */
@RunWith(RobolectricTestRunner.class)
public class QuickActionTest extends AppTestSupport {

	/**
	 * Set by openFriendship and read by openFavourites; it stays null until openFriendship has
	 * run, so openFavourites cannot come first.
	 */
	private SMSActivity launcher;

	/** The launcher, then a tap on the "Friendship" category, which opens ShowMessage for it. */
	private ShowMessage openFriendship() {
		launcher = startApp();
		ListView categories = launcher.findViewById(R.id.msg_category_list);
		// The categories arrive after the launcher starts, so the scan below waits until the
		// adapter holds more than one entry.
		waitFor("the category list", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
		// The adapter's positions include the header views, so the scan starts after them. getView
		// builds a row for each position whether or not it is on screen. There is no break, so
		// every row titled "Friendship" gets clicked.
		for (int i = categories.getHeaderViewsCount(); i < categories.getAdapter().getCount(); i++) {
			View row = categories.getAdapter().getView(i, null, categories);
			if ("Friendship".equals(((TextView) row.findViewById(R.id.lv_header)).getText().toString())) {
				row.performClick();
			}
		}
		// The click starts ShowMessage through an intent; waitForStarted hands that intent back,
		// and start builds the activity from it.
		ShowMessage list = start(ShowMessage.class, waitForStarted(launcher));
		// The texts load after ShowMessage starts, so this waits for the adapter to hold more than
		// one entry before any row is used.
		waitFor("the texts", () -> list(list).getAdapter() != null && list(list).getAdapter().getCount() > 1);
		return list;
	}

	private static ListView list(ShowMessage activity) {
		return activity.findViewById(R.id.message_list);
	}

	/** Row n (0-based, after the pull-to-refresh header) of the list as its adapter makes it. */
	private static View row(ShowMessage activity, int n) {
		return rows(list(activity)).get(n);
	}

	/** Taps the row, then the item of its popup with this title; gives the row's text. */
	private static String act(ShowMessage activity, int n, String title) {
		View row = row(activity, n);
		row.performClick();
		// The popup is checked through the application's latest popup window, since the tap shows
		// it outside the activity's view tree.
		assertTrue("the popup shows", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		clickAction(title);
		// The text is read from the same row view that was tapped, so the assertions compare
		// against what that row showed.
		return text(row, R.id.text_message);
	}

	@Test
	public void forwardStartsSmsCompose() {
		ShowMessage activity = openFriendship();
		String text = act(activity, 0, "FORWARD");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// A forward opens the SMS composer with no recipient ("smsto:" alone) and the row's text
		// in the sms_body extra.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));
	}

	@Test
	public void shareStartsChooserWithText() {
		ShowMessage activity = openFriendship();
		String text = act(activity, 1, "SHARE");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the shared text is
		// read from the inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void likeOnceThenAlreadyLikedAndCountGrowsOnReload() {
		ShowMessage activity = openFriendship();
		int before = Integer.parseInt(text(row(activity, 2), R.id.msg_like));
		act(activity, 2, "LIKE");
		// The like toast is waited for rather than read at once, so it can arrive after the tap
		// returns; the second tap on the same row must produce the refusal toast.
		waitForToast("Liked");
		act(activity, 2, "LIKE");
		waitForToast("You already liked this message.");

		ListView list = list(activity);
		ListAdapter old = list.getAdapter();
		// Clicking position 0, the header, reloads the list with a new adapter; waitFor compares
		// adapter identity to spot the reload.
		list.performItemClick(list.getChildAt(0), 0, 0); // the header: reload
		waitFor("the reloaded list", () -> list.getAdapter() != old);
		// Only the first like counts. If the row showed 4 likes before, it must show "5" after the
		// reload.
		assertEquals(String.valueOf(before + 1), text(row(activity, 2), R.id.msg_like));
	}

	@Test
	public void favouriteStoresTextOnceInLocalDatabase() {
		ShowMessage activity = openFriendship();
		String text = act(activity, 0, "FAVOURITE");
		// The favourite toast is read at once, with no wait, so saving into the local database
		// finishes during the tap.
		assertEquals("Selection Saved !", ShadowToast.getTextOfLatestToast());
		act(activity, 0, "FAVOURITE");
		assertEquals("Already selected !", ShadowToast.getTextOfLatestToast());

		// A new Smstab_DB on the activity's context reads what the tap stored; the second tap must
		// not have added a second row under the "Message" key.
		List<HashMap<String, String>> stored = new Smstab_DB(activity).getAllMessages();
		assertEquals(1, stored.size());
		assertEquals(text, stored.get(0).get("Message"));
	}

	@Test
	public void facebookFailsSignInAndTheListCarriesOn() {
		ShowMessage activity = openFriendship();
		act(activity, 0, "FACEBOOK");
		// The sign-in cannot succeed under the test runner; the test only requires the failure
		// toast and that the list stays open.
		assertEquals("Authentication with Facebook failed!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void copyPutsTextOnClipboard() {
		ShowMessage activity = openFriendship();
		String text = act(activity, 3, "COPY");
		assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the first item of the clipboard's primary clip.
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void reportSpamOnceThenAlreadyReported() {
		ShowMessage activity = openFriendship();
		// Spam reporting is a button inside the row, not a popup item, so it is clicked directly
		// on the row view.
		row(activity, 1).findViewById(R.id.report_spam).performClick();
		waitForToast("Done");
		row(activity, 1).findViewById(R.id.report_spam).performClick();
		waitForToast("Already spamed");
	}

	@Test
	public void favouritesScreenListsAndDeletesCheckedOnes() {
		ShowMessage activity = openFriendship();
		// Opened before any favourite is saved, the favourites screen must list nothing, and its
		// back button must close it.
		ShowFavoutiteMessages empty = openFavourites();
		assertEquals(0, favourites(empty).getAdapter().getCount());
		empty.findViewById(R.id.fav_back_btn).performClick();
		assertTrue(empty.isFinishing());

		String first = act(activity, 0, "FAVOURITE");
		String second = act(activity, 1, "FAVOURITE");
		// Both rows are new favourites, so the latest toast is still the save message, not the
		// refusal.
		assertEquals("Selection Saved !", ShadowToast.getTextOfLatestToast());
		ShowFavoutiteMessages screen = openFavourites();
		ListView list = favourites(screen);
		// The favourites screen lists entries in the order they were saved: first, then second.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(first, text(list.getAdapter().getView(0, null, list), R.id.msg_fav));
		assertEquals(second, text(list.getAdapter().getView(1, null, list), R.id.msg_fav));

		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chekcbox)).setChecked(true);
		// Done deletes the checked entries; checking only the first must leave just the second in
		// the list.
		screen.findViewById(R.id.img_done).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(second, text(list.getAdapter().getView(0, null, list), R.id.msg_fav));
	}

	/** The launcher's Favourites button opens ShowFavoutiteMessages. */
	private ShowFavoutiteMessages openFavourites() {
		// Uses the launcher kept by openFriendship; the Favourites button starts the screen
		// through an intent picked up by waitForStarted.
		launcher.findViewById(R.id.btn_favourite).performClick();
		return start(ShowFavoutiteMessages.class, waitForStarted(launcher));
	}

	private static ListView favourites(Activity screen) {
		return screen.findViewById(R.id.favourite_msg_lst);
	}
}
