/*
 * Tests posting a text from LoginHome and listing the user's own texts in My SMS. home() gives a
 * launcher with its categories loaded and an empty queue of started activities, so each click's
 * intent is the next one read. addSms builds LoginHome from that intent, pickHoli sets its two
 * spinners, and save types the text and clicks Save. Posting needs a signed-in session. The
 * phone's SMS folders are filled through the content resolver so the inbox, drafts and sent
 * pickers have rows to return.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add SMS (LoginHome with the phone's inbox / drafts / sent) and My SMS. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest extends AppTestSupport {

	/** The launcher with its categories loaded; forgets the screens that signing up / in started. */
	private SMSActivity home() {
		SMSActivity home = startApp();
		ListView list = (ListView) home.findViewById(R.id.msg_category_list);
		// Waits until the adapter holds more items than header views, that is, at least one real
		// category row.
		waitFor("the categories", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Empties the queue of started activities so the next read gives this launcher's click
		// rather than a screen started by signing up or in.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** Add SMS on the launcher, signed in: the LoginHome it starts. */
	private LoginHome addSms() {
		SMSActivity home = home();
		home.findViewById(R.id.btn_add_sms).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginHome.class.getName(), intent.getComponent().getClassName());
		// LoginHome gets the launcher's intent, whose Categories extra the Holi test reuses later.
		return Robolectric.buildActivity(LoginHome.class, intent).setup().get();
	}

	/** Picks Festivals / Holi in the spinners. */
	private static void pickHoli(LoginHome post) {
		Spinner category = (Spinner) post.findViewById(R.id.spn_category);
		Spinner subcategory = (Spinner) post.findViewById(R.id.spn_subcategory);
		// Index 2 is Festivals in the order Love, Friendship, Festivals, Good Morning. The
		// subcategory spinner becomes visible only once that category's subcategories have loaded.
		category.setSelection(2);
		waitFor("the subcategories of Festivals", () -> subcategory.getVisibility() == View.VISIBLE);
		assertEquals("Festivals", ((TextView) category.getSelectedView().findViewById(R.id.spn_val)).getText().toString());
		// Index 1 of Festivals' subcategories is expected to be Holi, and the wait holds until the
		// selected view shows it.
		subcategory.setSelection(1);
		waitFor("Holi", () -> subcategory.getSelectedView() != null
				&& "Holi".equals(((TextView) subcategory.getSelectedView().findViewById(R.id.spn_subval)).getText().toString()));
	}

	private static void save(LoginHome post, String text) {
		type(post, R.id.login_edit_msg_box, text);
		post.findViewById(R.id.btn_Save).performClick();
	}

	private static String box(LoginHome post) {
		return ((EditText) post.findViewById(R.id.login_edit_msg_box)).getText().toString();
	}

	private static ContentValues contentValues(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(key, value);
		return values;
	}

	private static String lower(View root) {
		// Lower-casing lets the checks ignore the case the list shows.
		return texts(root).toString().toLowerCase();
	}

	@Test
	public void signedOutAddSmsAndMySmsAskToSignIn() {
		SMSActivity home = home();
		home.findViewById(R.id.btn_add_sms).performClick();
		// Signed out, both buttons lead to the sign-in screen instead.
		assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btn_my_sms).performClick();
		assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postInFestivalsHoliThenShownInHoli() {
		String user = signUpAndSignIn();
		LoginHome post = addSms();
		RadioGroup language = (RadioGroup) post.findViewById(R.id.radio_language);
		// English is preselected, and the test switches to Hindi below.
		assertEquals("english", ((RadioButton) post.findViewById(language.getCheckedRadioButtonId())).getText().toString());
		pickHoli(post);
		post.findViewById(R.id.lang_hindi).performClick();
		// The user name makes the text unique, so the Holi list check finds this post and no
		// other.
		String text = "Colours Of Holi Fill Your Life, With Love From #" + user;
		save(post, text);
		waitForToast("Message successfully upload.");
		// A successful upload clears the box.
		assertEquals("the box is cleared", "", box(post));

		PreferenceManager.getDefaultSharedPreferences(post).edit().putInt("type", 2).commit(); // read Hindi texts only
		// SubCategoryListViewAdapter's intent for the row Holi of Festivals
		Intent holi = new Intent().putExtra("subcat_id", "12").putExtra("Categorie_name", "Holi").putExtra("Item_ID", "3")
				.putExtra("Categories", post.getIntent().getSerializableExtra("Categories"));
		ShowMessage show = start(ShowMessage.class, holi);
		View screen = show.getWindow().getDecorView();
		// The new post must appear in Holi with Festivals as its category.
		waitFor("the posted text in Holi", () -> texts(screen).contains(text));
		assertTrue(texts(screen).contains("Festivals"));

		((Spinner) post.findViewById(R.id.spn_category)).setSelection(0);
		waitFor("Love: no subcategories", () -> post.findViewById(R.id.spn_subcategory).getVisibility() == View.GONE);
		post.findViewById(R.id.btn_cancel).performClick();
		assertTrue("cancel closes the screen", post.isFinishing());
	}

	@Test
	public void tooShortTextIsRefusedAndSecondPostWithinAMinuteWaits() {
		signUpAndSignIn();
		LoginHome post = addSms();
		pickHoli(post);
		// "Twenty characters!!!" has 6 + 1 + 10 + 3 = 20 characters. That is refused, and the text
		// stays in the box.
		save(post, "Twenty characters!!!");
		assertEquals("Message length should not be less the 20 words.", ShadowToast.getTextOfLatestToast());
		assertEquals("Twenty characters!!!", box(post));

		// "Twenty one characters" has 6 + 1 + 3 + 1 + 10 = 21 characters, which is accepted.
		save(post, "Twenty one characters");
		waitForToast("Message successfully upload.");
		// A second post right after a successful one is refused with the wait toast, and the text
		// stays in the box.
		save(post, "A Second Holi Wish Within The Minute");
		waitForToast("Please Wait a minute if you want to proceed another message.");
		assertEquals("A Second Holi Wish Within The Minute", box(post));
	}

	@Test
	public void inboxDraftsAndSentReturnThePickedTextIntoTheBox() {
		signUpAndSignIn();
		LoginHome post = addSms();
		String[] folders = { "inbox", "draft", "sent" };
		List<Class<? extends Activity>> pickers = List.of(InboxSMS.class, DraftSMS.class, SentSMS.class);
		int[] buttons = { R.id.btn_inbox, R.id.btn_draft, R.id.btn_sent };
		int[] lists = { R.id.listViewSMS, R.id.list_draft, R.id.List_sent };
		for (String folder : folders) {
			// Two bodies go into each SMS folder through the content resolver, so every picker
			// must list exactly two rows.
			for (int i = 1; i <= 2; i++) {
				RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/" + folder),
						contentValues("body", folder + " text " + i));
			}
		}
		for (int f = 0; f < 3; f++) {
			post.findViewById(buttons[f]).performClick();
			Intent started = shadowOf(post).getNextStartedActivity();
			assertEquals(pickers.get(f).getName(), started.getComponent().getClassName());
			Activity picker = Robolectric.buildActivity(pickers.get(f), started).setup().get();
			ListView list = (ListView) picker.findViewById(lists[f]);
			assertEquals(2, list.getAdapter().getCount());
			// Position 1 holds the second body inserted into the folder.
			View row = list.getAdapter().getView(1, null, list);
			assertEquals(folders[f] + " text 2", ((TextView) row.findViewById(R.id.smsNumberText)).getText().toString());
			// Clicking a row finishes the picker with RESULT_OK and the body in its result intent.
			// receiveResult hands that result to LoginHome, which puts the body into the box.
			list.performItemClick(row, 1, 1);
			assertTrue(picker.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
			shadowOf(post).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
			assertEquals(folders[f] + " text 2", box(post));
		}
	}

	@Test
	public void mySmsListsTheUsersTextsOnTwoPages() {
		// Signs in as a seeded user with 14 texts, which split into 10 on page 1 and 4 on page 2.
		signIn("rahul", "rahul123");
		SMSActivity home = home();
		home.findViewById(R.id.btn_my_sms).performClick();
		GeneralMessageActivity mine = start(GeneralMessageActivity.class, waitForStarted(home));
		ListView list = (ListView) mine.findViewById(R.id.search_list);
		TextView page = (TextView) mine.findViewById(R.id.page_message);
		View screen = mine.getWindow().getDecorView();
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1 / 2", page.getText().toString());
		assertTrue(lower(screen).contains("haste raho muskurate raho"));

		go(mine, R.id.next_message, "2 / 2");
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(lower(screen).contains("true love is not about finding"));
		// Page 2 must not repeat the first page's text.
		assertFalse(lower(screen).contains("haste raho muskurate raho"));

		go(mine, R.id.prev_message, "1 / 2");
		assertEquals(10, list.getAdapter().getCount());

		page.performClick();
		Dialog pages = ShadowDialog.getLatestDialog();
		RadioGroup choices = (RadioGroup) pages.findViewById(R.id.RadioGroup01);
		assertEquals(2, choices.getChildCount());
		assertEquals("Page no 2", ((RadioButton) choices.getChildAt(1)).getText().toString());
		// Clicking the page 2 radio button loads that page and closes the dialog.
		choices.getChildAt(1).performClick();
		waitFor("page 2 from the dialog", () -> "2 / 2".equals(page.getText().toString()));
		assertFalse(pages.isShowing());
		assertEquals(4, list.getAdapter().getCount());

		// Clicking a row opens its actions, and clickAction picks LIKE.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		clickAction("LIKE");
		waitForToast("Liked");
	}

	@Test
	public void mySmsOpenedOnItsSecondPageGoesBackAndForth() {
		signIn("rahul", "rahul123");
		SMSActivity home = home();
		home.findViewById(R.id.btn_my_sms).performClick();
		GeneralMessageActivity mine = start(GeneralMessageActivity.class,
				waitForStarted(home).putExtra("selected_page_no", "1"));
		assertEquals("2 / 2", page(mine));
		go(mine, R.id.prev_message, "1 / 2");
		go(mine, R.id.next_message, "2 / 2");
	}
}
