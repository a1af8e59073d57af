/*
 * Drives searches from SearchActivity into SearchResult, pages through results, and uses like and
 * report on a result row. It also lists favourites stored on the server, opens the social post
 * screen and works the friend list. Expectations rest on the seeded texts the service returns,
 * matched by exact text and category column. Paging goes through the next and previous buttons and
 * the page dialog. Each page change is confirmed by the "n / total" label, which the tests wait on
 * because pages load asynchronously.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, and the screens reached through server favourites and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

	/** SearchActivity as the menu starts it (no extras): types the word, taps Search, opens the result. */
	private SearchResult search(SearchActivity screen, String word) {
		// One SearchActivity can serve several searches, since every tap on Search starts a fresh
		// SearchResult intent.
		type(screen, R.id.search_value, word);
		screen.findViewById(R.id.btn_search).performClick();
		return start(SearchResult.class, waitForStarted(screen));
	}

	/** Each shown row's text -> its category column. */
	private static Map<String, String> categoryByText(ListView list) {
		// A LinkedHashMap keeps the display order, so keySet order equals row order, which the
		// page comparisons rely on. Two rows with the same text would collapse into one entry
		// holding the later category.
		Map<String, String> rows = new LinkedHashMap<String, String>();
		for (View row : rows(list)) {
			rows.put(text(row, R.id.text_message), text(row, R.id.category_disp));
		}
		return rows;
	}

	@Test
	public void emptySearchIsRefusedAndASearchListsOnlyItsMatches() {
		SearchActivity screen = start(SearchActivity.class, new Intent());
		// With nothing typed, the tap must show a refusal toast and start no activity.
		screen.findViewById(R.id.btn_search).performClick();
		assertEquals("Enter Something for search", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The word is typed in upper case but the matched texts contain it in lower case, so
		// matching ignores case. The check below compares in lower case too.
		Map<String, String> smile = categoryByText((ListView) search(screen, "SMILE").findViewById(R.id.search_list));
		assertEquals("Love", smile.get("A smile from you can brighten even the darkest day of my life."));
		assertEquals("General", smile.get("Life is short, so smile while you still have teeth and laugh out loud."));
		for (String text : smile.keySet()) {
			assertTrue(text, text.toLowerCase().contains("smile"));
		}

		// a second search from the same screen lists its own matches only
		Map<String, String> diwali = categoryByText((ListView) search(screen, "diwali").findViewById(R.id.search_list));
		assertEquals("Festivals", diwali.get("May the lights of Diwali fill your home with joy, peace and prosperity."));
		for (String text : diwali.keySet()) {
			assertTrue(text, text.toLowerCase().contains("diwali"));
		}
	}

	@Test
	public void likeAndReportWorkOnASearchResultRow() {
		// "tyohaar" is expected to give at least one row on a single page.
		SearchResult result = search(start(SearchActivity.class, new Intent()), "tyohaar");
		ListView list = result.findViewById(R.id.search_list);
		View row = list.getAdapter().getView(0, null, list);

		// The same row view is tapped twice, so the second like must be refused whether or not the
		// list rebuilds its views.
		row.performClick();
		clickAction("LIKE");
		waitForToast("Liked");
		row.performClick();
		clickAction("LIKE");
		waitForToast("You already liked this message.");

		row.findViewById(R.id.report_spam).performClick();
		waitForToast("Done");
		row.findViewById(R.id.report_spam).performClick();
		waitForToast("Already spamed");
	}

	@Test
	public void searchResultPagesWithNextPreviousAndThePageDialog() {
		SearchActivity screen = start(SearchActivity.class, new Intent());
		// With one page, next must show a toast and leave the label at "1 / 1".
		SearchResult single = search(screen, "tyohaar"); // one page: next asks for no other
		single.findViewById(R.id.next_message).performClick();
		assertEquals("There are not more messages.", ShadowToast.getTextOfLatestToast());
		assertEquals("1 / 1", page(single));

		SearchResult result = search(screen, "you");
		ListView list = result.findViewById(R.id.search_list);
		List<String> first = new ArrayList<String>(categoryByText(list).keySet());
		// "you" matches more than a page, so the first page is full at 10 rows and the total is
		// above 1.
		assertEquals(10, first.size());
		assertTrue(page(result), page(result).startsWith("1 / ") && !page(result).equals("1 / 1"));

		result.findViewById(R.id.next_message).performClick();
		waitFor("page 2", () -> page(result).startsWith("2 / "));
		List<String> second = new ArrayList<String>(categoryByText(list).keySet());
		assertFalse(second.isEmpty());
		for (String text : second) {
			// Page 2 must hold only new matches: each text contains "you" and none repeats a text
			// from page 1.
			assertTrue(text, text.toLowerCase().contains("you") && !first.contains(text));
		}

		result.findViewById(R.id.prev_message).performClick();
		waitFor("page 1", () -> page(result).startsWith("1 / "));
		// Going back must restore page 1 exactly, in the same order.
		assertEquals(first, new ArrayList<String>(categoryByText(list).keySet()));

		result.findViewById(R.id.page_message).performClick();
		Dialog pages = ShadowDialog.getLatestDialog();
		RadioGroup choices = pages.findViewById(R.id.RadioGroup01);
		// The dialog lists one radio button per page, so child 1 is labelled "Page no 2"; tapping
		// it loads page 2 and closes the dialog.
		assertEquals("Page no 2", ((TextView) choices.getChildAt(1)).getText().toString());
		choices.getChildAt(1).performClick();
		waitFor("page 2 from the dialog", () -> page(result).startsWith("2 / "));
		assertFalse(pages.isShowing());
		assertEquals(second, new ArrayList<String>(categoryByText(list).keySet()));
	}

	@Test
	public void searchResultOpenedOnItsLastPagePagesBackPastItAndForwardAgain() {
		SearchActivity screen = start(SearchActivity.class, new Intent());
		type(screen, R.id.search_value, "e");
		screen.findViewById(R.id.btn_search).performClick();
		Intent intent = waitForStarted(screen);
		// Page numbers travel as strings in the intent. no_of_pages is the total, and the single
		// letter "e" is expected to span at least three pages.
		int pages = Integer.parseInt(intent.getStringExtra("no_of_pages"));
		assertTrue(pages >= 3);
		// selected_page_no counts from zero. With 5 pages, "4" opens the last page and the label
		// reads "5 / 5".
		SearchResult last = start(SearchResult.class, intent.putExtra("selected_page_no", String.valueOf(pages - 1)));
		assertEquals(pages + " / " + pages, page(last));
		// Steps back one page at a time down to "1 / pages"; with 5 pages it expects 4, 3, 2 and
		// 1, then 2 again going forward.
		for (int shown = pages - 1; shown >= 1; shown--) {
			go(last, R.id.prev_message, shown + " / " + pages);
		}
		go(last, R.id.next_message, "2 / " + pages);

		ListView list = last.findViewById(R.id.search_list);
		// Row 0 of a page loaded by paging must accept a like just as a row of the first page
		// does.
		list.getAdapter().getView(0, null, list).performClick(); // a row of a page loaded here
		clickAction("LIKE");
		waitForToast("Liked");
	}

	/** Adds a server favourite as this device does (get_favourite); no reachable screen sends it. */
	private void addServerFavourite(int smsId) throws Exception {
		// Posts a JSON body naming the get_favourite method, the text's sms_id and this device's
		// deviceId. The test needs HTTP 200, and closing the response stream ends the exchange.
		HttpURLConnection post = (HttpURLConnection) new URL("http://messages.example/service_app.php").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("{\"method\":\"get_favourite\",\"sms_id\":\"" + smsId + "\",\"device_id\":\"" + deviceId + "\"}")
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());
		post.getInputStream().close();
	}

	@Test
	public void serverFavouritesAreListedAndPaged() throws Exception {
		// Eleven favourites fill one page of 10 and leave 1 for a second page.
		for (int id = 1; id <= 11; id++) {
			addServerFavourite(id); // the 11 oldest Love texts
		}
		SMSActivity home = startApp();
		// FecthFavouriteMessages is an inner class of SMSActivity, so it is created on the home
		// instance; running it starts FavouriteMessageActivity.
		home.new FecthFavouriteMessages().execute();
		FavouriteMessageActivity favourites = start(FavouriteMessageActivity.class, waitForStarted(home));
		ListView list = favourites.findViewById(R.id.search_list);

		Map<String, String> first = categoryByText(list); // the start screen title-cases the first page
		assertEquals(10, first.size());
		assertEquals("1 / 2", page(favourites));
		assertEquals("Love", first.get("In Your Arms I Found The Home My Heart Was Always Looking For."));

		go(favourites, R.id.next_message, "2 / 2");
		// The second page holds exactly the one remaining favourite.
		assertEquals(new ArrayList<String>(List.of("True love is not about finding a perfect person, it is about seeing an imperfect person perfectly.")),
				new ArrayList<String>(categoryByText(list).keySet()));

		// A copy of the first intent with selected_page_no "1", counted from zero, opens directly
		// on page 2; paging must then work from there both ways.
		FavouriteMessageActivity second = start(FavouriteMessageActivity.class,
				new Intent(favourites.getIntent()).putExtra("selected_page_no", "1"));
		assertEquals("2 / 2", page(second));
		go(second, R.id.prev_message, "1 / 2");
		go(second, R.id.next_message, "2 / 2");
	}

	@Test
	public void facebookPostSharesThroughTheStandInAndTheOtherButtonCloses() {
		String text = "May the lights of Diwali fill your home with joy, peace and prosperity.";
		FBPostActivity post = start(FBPostActivity.class, new Intent().putExtra("PostItem", text));
		// The text passed in the PostItem extra must appear somewhere in the screen's view tree.
		assertTrue(texts(post.getWindow().getDecorView()).contains(text));

		post.findViewById(R.id.FacebookShareButton).performClick();
		// The share button's sign-in fails under the test runner; the screen must stay open after
		// the failure toast.
		assertEquals("Authentication with Facebook failed!", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());

		post.findViewById(R.id.FacebookShareNotButton).performClick();
		assertTrue(post.isFinishing());
	}

	@Test
	public void friendListTogglesTheSelectionAndSendsTheInvitation() {
		// Each friend is a map with friend_name and friend_id. The list goes into the intent as an
		// ArrayList, which is Serializable.
		ArrayList<HashMap<String, String>> friends = new ArrayList<HashMap<String, String>>();
		for (String[] f : new String[][] { { "101", "Asha" }, { "102", "Ravi" } }) {
			HashMap<String, String> friend = new HashMap<String, String>();
			friend.put("friend_name", f[1]);
			friend.put("friend_id", f[0]);
			friends.add(friend);
		}
		FriendListActivity screen = start(FriendListActivity.class, new Intent().putExtra("friend_list", friends));
		ListView list = screen.findViewById(R.id.frnd_list);
		assertEquals("Asha", text(list.getAdapter().getView(0, null, list), R.id.frnd_name));

		// Each checkbox click toggles one friend: the first on, the second on, then the first off.
		// That leaves only the second selected.
		list.getAdapter().getView(0, null, list).findViewById(R.id.chekcbox).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.chekcbox).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.chekcbox).performClick(); // unchecks Asha
		// Done with one friend selected must not close the screen.
		screen.findViewById(R.id.selected_frnd_done).performClick();
		assertFalse(screen.isFinishing());
		// The checks use views freshly built by getView, so the checked state must be kept by the
		// adapter, not only by the clicked views.
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chekcbox)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.chekcbox)).isChecked());

		// Tapping a row, not its checkbox, shows a toast naming that friend.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("Your friend Ravi was selected.", ShadowToast.getTextOfLatestToast());
	}
}
