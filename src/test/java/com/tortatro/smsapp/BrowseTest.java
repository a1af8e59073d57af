/*
 * Drives the browsing screens end to end under Robolectric. Each test starts the launcher, clicks
 * a row or button, takes the intent that click started, and builds the next activity from that
 * intent. It then checks the rows the new screen loads from the seeded data. openCategory and
 * topChart start the app, byUploaded goes one level deeper, and waitForTexts blocks until
 * ShowMessage's list holds the expected rows. A page holds ten texts, so seeded counts decide
 * labels such as "1 / 2", and the "type" preference written in a test decides which language's
 * texts load.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing texts by category, subcategory, page, latest, general and the top chart. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestSupport {

	/**
	 * Both paging buttons show this toast when there is no page in their direction.
	 */
	private static final String NO_MORE = "There are not more messages.";

	/**
	 * Gives the first row whose view `id` shows exactly `text`. When no row matches it throws an
	 * AssertionError naming the text and the list, so a typo fails the test at once instead of
	 * returning null.
	 */
	private static View row(ListView list, int id, String text) {
		for (View row : rows(list)) {
			if (text(row, id).equals(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + list);
	}

	/** Waits until ShowMessage has loaded a page that holds `count` texts (or more when count < 0). */
	private static List<View> waitForTexts(ShowMessage screen, int count) {
		ListView list = screen.findViewById(R.id.message_list);
		// A negative count accepts any non-empty page, for screens whose size the test can't fix
		// ahead; any other count must be matched exactly.
		waitFor("texts", () -> count < 0 ? rows(list).size() > 0 : rows(list).size() == count);
		return rows(list);
	}

	/** Starts the app and taps the category row named `name`; gives the screen it opens. */
	private <T extends Activity> T openCategory(String name, Class<T> type) {
		SMSActivity home = startApp();
		ListView list = home.findViewById(R.id.msg_category_list);
		waitFor("categories", () -> rows(list).size() > 0);
		// The wait for a non-empty list must come first, because row() fails when the named
		// category hasn't loaded yet.
		row(list, R.id.lv_header, name).performClick();
		Intent intent = waitForStarted(home);
		// The target class is checked before building the screen: Festivals has subcategories and
		// opens SubCategoryActivity, while Love opens ShowMessage directly.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	@Test
	public void subcategoryOpensItsTexts() {
		SubCategoryActivity subs = openCategory("Festivals", SubCategoryActivity.class);
		assertEquals("Festivals", ((TextView) subs.findViewById(R.id.list_header)).getText().toString());
		ListView list = subs.findViewById(R.id.sub_category_msg_list);
		View diwali = row(list, R.id.lv_header, "Diwali");
		// The count column must match the three rows ShowMessage loads below.
		assertEquals("3", text(diwali, R.id.cat_no_of_msgs));
		diwali.performClick();
		Intent intent = waitForStarted(subs);
		// The subcategory id travels as a string extra, and "11" is the id this test expects for
		// Diwali.
		assertEquals("11", intent.getStringExtra("subcat_id"));

		ShowMessage texts = start(ShowMessage.class, intent);
		List<View> rows = waitForTexts(texts, 3);
		assertEquals("Diwali", ((TextView) texts.findViewById(R.id.list_header)).getText().toString());
		assertEquals("Wishing You A Sparkling Diwali Full Of Sweets, Smiles And Happy Moments.", text(rows.get(0), R.id.text_message));
		for (View row : rows) {
			assertEquals("Festivals", text(row, R.id.category_disp));
			assertTrue(text(row, R.id.text_message).contains("Diwali"));
		}
		assertEquals("Amit Kumar", text(rows.get(0), R.id.msg_user));
		// Three texts fit on one page of ten, so the label reads "1 / 1".
		assertEquals("1 / 1", page(texts));

		// Each back button finishes only its own screen; the subcategory screen stays alive under
		// the text screen until its own back is pressed.
		texts.findViewById(R.id.back_msg).performClick();
		assertTrue(texts.isFinishing());
		subs.findViewById(R.id.back_msg).performClick();
		assertTrue(subs.isFinishing());
	}

	@Test
	public void categoryPagesWithNextPreviousAndPageDialog() {
		ShowMessage texts = openCategory("Love", ShowMessage.class);
		// Item_ID carries the category id as a string, here "1" for Love.
		assertEquals("1", texts.getIntent().getStringExtra("Item_ID"));
		List<View> first = waitForTexts(texts, 10);
		// Love holds 12 texts under the default language setting, which gives ten on page 1 and 12
		// - 10 = 2 on page 2, hence "1 / 2".
		assertEquals("1 / 2", page(texts));
		assertEquals("Tere Bina Jeena Mushkil Hai, Tere Saath Har Din Ek Tyohaar Hai.", text(first.get(0), R.id.text_message));
		assertEquals("Love", text(first.get(0), R.id.category_disp));

		// On the first page Previous has nowhere to go, so it only shows the toast.
		texts.findViewById(R.id.prev_message).performClick();
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());

		// go() clicks and waits for the label, and the second page then holds the remaining two
		// rows.
		go(texts, R.id.next_message, "2 / 2");
		List<View> second = waitForTexts(texts, 2);
		assertEquals("True Love Is Not About Finding A Perfect Person, It Is About Seeing An Imperfect Person Perfectly.",
				text(second.get(1), R.id.text_message));
		// On the last page Next is disabled, yet performClick still runs its listener. The toast
		// record is reset first so the assertion can't pass on the earlier Previous toast.
		assertFalse(texts.findViewById(R.id.next_message).isEnabled());
		ShadowToast.reset();
		texts.findViewById(R.id.next_message).performClick();
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());

		go(texts, R.id.prev_message, "1 / 2");
		waitForTexts(texts, 10);

		// The page button opens a dialog with one radio button per page, labelled "Page no N".
		texts.findViewById(R.id.page_message).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup pages = dialog.findViewById(R.id.RadioGroup01);
		assertEquals(2, pages.getChildCount());
		assertEquals("Page no 2", ((TextView) pages.getChildAt(1)).getText().toString());
		// Checking id 1 is expected to select page 2. The screen then loads that page and the
		// dialog closes.
		pages.check(1);
		waitFor("page 2 / 2", () -> "2 / 2".equals(page(texts)));
		waitForTexts(texts, 2);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void latestIsNewestFirstAndGeneralHasNoCategory() {
		SMSActivity home = startApp();
		// The Latest button passes "latest" in message_value instead of a category id.
		home.findViewById(R.id.btn_latest).performClick();
		Intent latest = waitForStarted(home);
		assertEquals("latest", latest.getStringExtra("message_value"));
		ShowMessage texts = start(ShowMessage.class, latest);
		assertEquals(10, waitForTexts(texts, 10).size());
		// The adapter's backing maps are read directly, to get at each text's post_time.
		ArrayList<HashMap<String, Object>> shown = adapter(texts).data;
		for (int i = 1; i < shown.size(); i++) {
			String before = (String) shown.get(i - 1).get("post_time");
			String after = (String) shown.get(i).get("post_time");
			// post_time values are compared as strings, so newest first means each value sorts at
			// or after the next one; equal times pass.
			assertTrue(before + " before " + after, before.compareTo(after) >= 0);
		}

		home.findViewById(R.id.btn_general_sms).performClick();
		Intent general = waitForStarted(home);
		assertEquals("general", general.getStringExtra("message_value"));
		ShowMessage generalTexts = start(ShowMessage.class, general);
		// General holds five texts, all labelled with the General category.
		List<View> rows = waitForTexts(generalTexts, 5);
		for (View row : rows) {
			assertEquals("General", text(row, R.id.category_disp));
		}
		assertEquals("Haste Raho Muskurate Raho, Zindagi Ke Har Pal Ka Mazaa Uthate Raho.", text(rows.get(0), R.id.text_message));
	}

	/**
	 * The list wraps its adapter in a HeaderViewListAdapter, so the cast unwraps it to reach
	 * MessageListViewAdapter and its data. It throws ClassCastException if that wrapping changes.
	 */
	private static MessageListViewAdapter adapter(ShowMessage screen) {
		ListView list = screen.findViewById(R.id.message_list);
		return (MessageListViewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void languageSettingFiltersTheTexts() {
		// Type 1 keeps English texts only. commit() writes synchronously, so the next screen reads
		// the new value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("type", 1).commit();
		ShowMessage english = openCategory("Love", ShowMessage.class);
		// Of Love's 12 texts, 8 are English, which fits on one page.
		List<View> rows = waitForTexts(english, 8);
		assertEquals("1 / 1", page(english));
		assertEquals("In Your Arms I Found The Home My Heart Was Always Looking For.", text(rows.get(0), R.id.text_message));

		// Type 2 keeps Hindi texts only. Reusing the same intent leaves the setting as the only
		// change, so this screen shows the other 4 texts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("type", 2).commit();
		ShowMessage hindi = start(ShowMessage.class, english.getIntent());
		rows = waitForTexts(hindi, 4);
		assertEquals("Tere Bina Jeena Mushkil Hai, Tere Saath Har Din Ek Tyohaar Hai.", text(rows.get(0), R.id.text_message));
	}

	/** Opens the top chart from the launcher. */
	private TopChartActivity topChart() {
		SMSActivity home = startApp();
		home.findViewById(R.id.btn_top_user).performClick();
		return start(TopChartActivity.class, waitForStarted(home));
	}

	/** Opens the top chart's list by uploaded texts. */
	private TopUserListActivity byUploaded(TopChartActivity chart) {
		chart.findViewById(R.id.btn_uploaded).performClick();
		Intent intent = waitForStarted(chart);
		// Checks the uploaded button targets the user list before that screen is built.
		assertEquals(TopUserListActivity.class.getName(), intent.getComponent().getClassName());
		return start(TopUserListActivity.class, intent);
	}

	/**
	 * Fails as soon as a row's number exceeds the one before it, so descending order with ties
	 * passes: 14, 9, 9 passes and 9, 14 fails. Each row must show an integer, or parseInt throws.
	 */
	private static void assertNonIncreasing(List<View> rows, int id) {
		for (int i = 1; i < rows.size(); i++) {
			int before = Integer.parseInt(text(rows.get(i - 1), id));
			int after = Integer.parseInt(text(rows.get(i), id));
			assertTrue(before + " before " + after, before >= after);
		}
	}

	@Test
	public void topChartByUploadedAndByPopularUserDownToOneUsersTexts() {
		TopChartActivity chart = topChart();
		TopUserListActivity uploaded = byUploaded(chart);
		assertEquals("By Uploaded", ((TextView) uploaded.findViewById(R.id.lt_header)).getText().toString());
		List<View> users = rows(uploaded.findViewById(R.id.list_top_user));
		assertEquals("Rahul Sharma", text(users.get(0), R.id.top_user_name));
		// The top uploader has 14 texts, which ShowMessage splits into 10 and 4, hence "1 / 2"
		// below.
		assertEquals("14", text(users.get(0), R.id.top_no_of_msgs));
		assertNonIncreasing(users, R.id.top_no_of_msgs);
		users.get(0).performClick();
		Intent intent = waitForStarted(uploaded);
		// topuser_id carries the chosen user's id as a string.
		assertEquals("1", intent.getStringExtra("topuser_id"));
		ShowMessage texts = start(ShowMessage.class, intent);
		for (View row : waitForTexts(texts, 10)) {
			assertEquals("Rahul Sharma", text(row, R.id.msg_user));
		}
		assertEquals("1 / 2", page(texts));

		chart.findViewById(R.id.btn_popular).performClick();
		// The chart screen is still open, so its popular button can be clicked after the uploaded
		// list was launched.
		TopUserListActivity popular = start(TopUserListActivity.class, waitForStarted(chart));
		assertEquals("By Popular User", ((TextView) popular.findViewById(R.id.lt_header)).getText().toString());
		users = rows(popular.findViewById(R.id.list_top_user));
		assertNonIncreasing(users, R.id.top_no_of_msgs);
		String name = text(users.get(0), R.id.top_user_name);
		users.get(0).performClick();
		ShowMessage theirs = start(ShowMessage.class, waitForStarted(popular));
		// The top popular user's text count isn't fixed by the seed data, so -1 accepts any
		// non-empty page.
		for (View row : waitForTexts(theirs, -1)) {
			assertEquals(name, text(row, R.id.msg_user));
		}

		popular.findViewById(R.id.back_msg).performClick();
		assertTrue(popular.isFinishing());
		chart.findViewById(R.id.back_msg).performClick();
		assertTrue(chart.isFinishing());
	}

	@Test
	public void startScreenTopUserTaskListsTheUsersWithoutPasswordsOrTokens() {
		SMSActivity home = startApp();
		// The launcher's FecthTopUsers task is run directly. It starts TopUserListActivity with
		// the user maps in the serializable extra user_list.
		home.new FecthTopUsers().execute();
		Intent intent = waitForStarted(home);
		assertEquals(TopUserListActivity.class.getName(), intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("user_list");
		assertEquals("Rahul Sharma", users.get(0).get("top_name"));
		// Each user map must leave out the password and login token entries.
		assertNull(users.get(0).get("top_password"));
		assertNull(users.get(0).get("top_login_token"));
	}

	@Test
	public void mostLikedComesFirstAndALikeShowsAfterAPull() {
		TopChartActivity chart = topChart();
		// Most liked passes "mostlike" in message_value.
		chart.findViewById(R.id.btn_mostlike).performClick();
		Intent intent = waitForStarted(chart);
		assertEquals("mostlike", intent.getStringExtra("message_value"));
		ShowMessage texts = start(ShowMessage.class, intent);
		List<View> rows = waitForTexts(texts, 10);
		// The rows arrive sorted by like count, highest first.
		assertNonIncreasing(rows, R.id.msg_like);

		// like the last text on the page, then pull: it shows as liked and the order still holds
		View last = rows.get(9);
		String message = text(last, R.id.text_message);
		int likes = Integer.parseInt(text(last, R.id.msg_like));
		// Clicking a row opens a popup of actions. The LIKE action is found by its text rather
		// than its position, so a reordered popup still works.
		last.performClick();
		ViewGroup actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < actions.getChildCount(); i++) {
			if (texts(actions.getChildAt(i)).contains("LIKE")) {
				actions.getChildAt(i).performClick();
			}
		}
		waitForToast("Liked");
		ListView list = texts.findViewById(R.id.message_list);
		// The current adapter is kept so the wait can detect the reload, which installs a new
		// adapter instance.
		MessageListViewAdapter before = adapter(texts);
		// Clicking position 0 of the list starts that reload.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("the reload", () -> adapter(texts) != before);
		rows = rows(list);
		// The page still has ten rows. The liked text may move up, but the order must still hold.
		assertEquals(10, rows.size());
		assertNonIncreasing(rows, R.id.msg_like);
		View liked = row(list, R.id.text_message, message);
		// The like count rose by one, and the row's background was created from the msg_like
		// drawable that marks a liked text.
		assertEquals(String.valueOf(likes + 1), text(liked, R.id.msg_like));
		assertEquals(R.drawable.msg_like,
				shadowOf(liked.findViewById(R.id.linear_message_box).getBackground()).getCreatedFromResId());
	}

	@Test
	public void userWithoutTextsShowsNoResultAndGoesBack() {
		// signUp creates a fresh user who has posted nothing.
		String user = signUp();
		// The queue of started activities is emptied so that waitForStarted later gives the top
		// chart's intent.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop what the sign-up screen started
		}
		TopUserListActivity uploaded = byUploaded(topChart());
		List<View> users = rows(uploaded.findViewById(R.id.list_top_user));
		// The new user is listed last with a count of 0, and the name shows with a "Real " prefix.
		View newest = users.get(users.size() - 1);
		assertEquals("Real " + user, text(newest, R.id.top_user_name));
		assertEquals("0", text(newest, R.id.top_no_of_msgs));
		newest.performClick();
		ShowMessage texts = start(ShowMessage.class, waitForStarted(uploaded));
		// With no texts to show, ShowMessage toasts "No Result!" and finishes itself.
		waitForToast("No Result!");
		assertTrue(texts.isFinishing());
	}
}
