/*
 * Tests the slide-out menu. MenuActivity is built fresh for every click, because each item
 * finishes the menu, and the test reads the intent or dialog the click produces. open() and
 * target() reduce an item to the class name it starts. Signing up and in changes what the same
 * items do: signed out, login and register open the sign-in and sign-up screens; signed in,
 * register opens the profile and login asks to log out. The language dialog writes the "type"
 * preference that the text screens read.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The slide-out menu (MenuActivity with MenuFragment) and the screens its items open. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

	private static MenuActivity menu() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** Clicks a menu item on a fresh menu; gives the intent it started (the menu closes). */
	private static Intent open(int item) {
		// A fresh menu is needed because the previous click finished the old one.
		MenuActivity menu = menu();
		menu.findViewById(item).performClick();
		assertTrue("the menu closes", menu.isFinishing());
		// notNull fails with the given label when the click started nothing.
		return notNull(shadowOf(menu).getNextStartedActivity(), "started intent");
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void menuButtonOpensMenuBesideThePictureOfTheScreen() {
		SMSActivity home = startApp();
		// Waits until the latest dialog, the one shown while the categories load, has closed.
		waitFor("the categories", () -> !ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.back_btn).performClick();
		// The menu button starts MenuActivity.
		assertEquals(MenuActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));

		// A separate MenuActivity is built and checked; the started intent itself is not launched.
		MenuActivity menu = menu();
		assertNotNull("the menu", menu.findViewById(R.id.btn_home));
		ImageView cover = (ImageView) menu.findViewById(R.id.slidedout_cover);
		View screen = home.getWindow().getDecorView();
		// The cover picture is a bitmap as wide as the home screen's window.
		assertEquals(screen.getWidth(), ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		// The cover is pushed right until only 50 dp of it stays on screen, so its left margin is
		// the screen width minus round(50 × density). At density 1.5 on a 480-pixel screen that is
		// 480 − 75 = 405.
		int nudge = Math.round(50 * menu.getResources().getDisplayMetrics().density);
		assertEquals(menu.getResources().getDisplayMetrics().widthPixels - nudge,
				((FrameLayout.LayoutParams) cover.getLayoutParams()).leftMargin);
		cover.performClick();
		assertTrue("a tap on the picture closes the menu", menu.isFinishing());
	}

	@Test
	public void signedOutItemsOpenTheirScreens() {
		assertEquals(SMSActivity.class.getName(), target(open(R.id.btn_home)));
		assertEquals(SignInActivity.class.getName(), target(open(R.id.btn_login)));
		assertEquals(SignUpActivity.class.getName(), target(open(R.id.btn_register)));
		assertEquals(SearchActivity.class.getName(), target(open(R.id.btn_search)));

		MenuActivity menu = menu();
		// Rate us opens the app's store page with ACTION_VIEW.
		menu.findViewById(R.id.btn_rate_us).performClick();
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.tortatro.smsapp", market.getDataString());
	}

	@Test
	public void signedInEditProfileAndLogOut() {
		signUpAndSignIn();
		// Once signed in, the register item opens the profile screen.
		assertEquals(TestProfileActivity.class.getName(), target(open(R.id.btn_register)));

		// This menu and its logout question are built now and kept unanswered while the second
		// menu logs out.
		MenuActivity stale = menu();
		stale.findViewById(R.id.btn_login).performClick();
		AlertDialog staleAsk = (AlertDialog) ShadowDialog.getLatestDialog();

		MenuActivity menu = menu();
		menu.findViewById(R.id.btn_login).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to logout ?", shadowOf(ask).getMessage().toString());
		// The negative button means No and must leave the session in place.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue("No keeps the session", new SessionManager(menu).isLoggedIn());

		menu.findViewById(R.id.btn_login).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("You have been logged out successfully.");
		assertFalse("the session is gone", new SessionManager(menu).isLoggedIn());
		assertTrue(menu.isFinishing());
		assertEquals("signed out again", SignInActivity.class.getName(), target(open(R.id.btn_login)));

		// the other menu still holds the token the service has dropped
		staleAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("Your session has expired. Kindly login again.");
	}

	@Test
	public void languageDialogStoresTheChosenType() {
		MenuActivity menu = menu();
		menu.findViewById(R.id.btn_language).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.setting_radio_group);
		// With no stored type, "both" is checked.
		assertEquals("both by default", R.id.setting_both, group.getCheckedRadioButtonId());
		((RadioButton) dialog.findViewById(R.id.setting_hindi)).performClick();
		assertEquals("Language changed. Hindi language selected", ShadowToast.getTextOfLatestToast());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(menu).getInt("type", 0));
		assertFalse(dialog.isShowing());
		assertTrue(menu.isFinishing());

		// A new menu's dialog must show the stored choice.
		menu().findViewById(R.id.btn_language).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("the stored choice is shown", R.id.setting_hindi,
				((RadioGroup) dialog.findViewById(R.id.setting_radio_group)).getCheckedRadioButtonId());
		((RadioButton) dialog.findViewById(R.id.setting_english)).performClick();
		// English stores 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(menu).getInt("type", 0));
	}

	@Test
	public void licenceShowsTheTermsAndGoesBack() {
		// The licence item opens EulaActivity, which loads the terms page.
		EulaActivity eula = start(EulaActivity.class, open(R.id.btn_eula));
		assertEquals("http://texthub.example/iphone_terms.php",
				shadowOf((WebView) eula.findViewById(R.id.wv_terms)).getLastLoadedUrl());
		eula.findViewById(R.id.eula_back_btn).performClick();
		assertTrue(eula.isFinishing());
	}

	@Test
	public void feedbackSendsTheMailAndRefusesAnEmptyOne() {
		FeedbackActivity feedback = start(FeedbackActivity.class, open(R.id.btn_feedback));
		// Text made only of spaces counts as empty, so the click shows the toast and starts
		// nothing.
		type(feedback, R.id.feedback, "   ");
		feedback.findViewById(R.id.btn_feedback).performClick();
		assertEquals("Please write your feedback.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(feedback).getNextStartedActivity());

		type(feedback, R.id.feedback, "Nice app");
		feedback.findViewById(R.id.btn_feedback).performClick();
		// Otherwise the click starts a SENDTO mail intent with the feedback as EXTRA_TEXT.
		Intent mail = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@texthub.example", mail.getDataString());
		assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookSignInFailsWithItsToast() {
		MenuActivity menu = menu();
		// This sign-in ends with the failure toast, and the menu finishes.
		menu.findViewById(R.id.btn_fb_login).performClick();
		waitForToast("Authentication with Facebook failed!");
		assertTrue(menu.isFinishing());
	}
}
