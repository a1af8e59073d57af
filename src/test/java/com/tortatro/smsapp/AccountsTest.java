/*
 * Robolectric tests that drive the account screens against ServiceStandIn through AppTestSupport.
 * They type into fields, click buttons, and wait for the toasts and started activities that the
 * app's background work produces. Each test signs up new users with random names, so tests never
 * see one another's accounts. They cover sign in with wrong and right passwords, sign up including
 * a duplicate name, forgot password with unknown and known addresses, and the field checks of all
 * three screens. They also cover the profile and edit-profile screens: loading, tab switching, the
 * notify switch, password change and updates.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account screens: sign in, sign up, forgot password and the profile screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {

	/**
	 * A wrong password must give a toast, no session and no new screen while sign in stays open;
	 * the right one then opens SMSActivity, closes sign in and stores the real name.
	 */
	@Test
	public void signInKeepsSessionOpensHomeAndCloses() {
		String user = signUp();
		SignInActivity signIn = start(SignInActivity.class, new Intent());
		shadowOf(signIn).clearNextStartedActivities(); // signUp() opened SignInActivity
		type(signIn, R.id.login_username, user);
		type(signIn, R.id.login_password, "wrong1");
		signIn.findViewById(R.id.btn_login).performClick();
		waitForToast("Username and Password don't match. Kindly try again.");
		// Checked right after the toast, when the background check is done, so a session stored by
		// mistake would already show.
		assertTrue(!new SessionManager(signIn).isLoggedIn() && !signIn.isFinishing());
		assertEquals(null, shadowOf(signIn).getNextStartedActivity());

		type(signIn, R.id.login_password, "secret1");
		signIn.findViewById(R.id.btn_login).performClick();
		assertEquals(SMSActivity.class.getName(), waitForStarted(signIn).getComponent().getClassName());
		waitFor("sign in to close", signIn::isFinishing); // finish() follows startActivity() off the main thread
		// signUp() set the real name to "Real " plus the user name, so that is what the session
		// must hold.
		assertEquals("Real " + user, new SessionManager(signIn).getUserDetails().get("name"));
	}

	@Test
	public void signUpFromSignInRegistersAUserWhoCanSignIn() {
		SignInActivity signIn = start(SignInActivity.class, new Intent());
		// The sign-up link must open SignUpActivity; its own intent is used to start that screen,
		// as the app would.
		signIn.findViewById(R.id.txt_signup).performClick();
		SignUpActivity signUp = start(SignUpActivity.class, opened(signIn, SignUpActivity.class));
		// Eight characters of a random UUID keep the name unique across runs.
		String user = "new" + UUID.randomUUID().toString().substring(0, 8);
		int[] ids = {R.id.sup_username, R.id.sup_email, R.id.sup_password, R.id.sup_re_password, R.id.sup_realname, R.id.sup_mobile};
		String[] values = {user, user + "@mail.example", "pass12", "pass12", "New Person", "5550111"};
		for (int i = 0; i < ids.length; i++) {
			type(signUp, ids[i], values[i]);
		}
		signUp.findViewById(R.id.btn_signup).performClick();
		waitForToast("Registration successfully completed.");
		// Success empties all six fields.
		for (int id : ids) {
			assertEquals("", text(signUp, id));
		}
		// After registering, the screen opens SignInActivity and finishes; signIn then proves the
		// new account works.
		opened(signUp, SignInActivity.class);
		assertTrue(signUp.isFinishing());
		signIn(user, "pass12");

		// The same values a second time must be refused, and unlike on success the name stays in
		// its field.
		SignUpActivity again = start(SignUpActivity.class, new Intent());
		for (int i = 0; i < ids.length; i++) {
			type(again, ids[i], values[i]);
		}
		again.findViewById(R.id.btn_signup).performClick();
		waitForToast("User already exist. Please choose different user name.");
		assertEquals(user, text(again, R.id.sup_username));
	}

	@Test
	public void forgotPasswordFromSignInMailsAKnownAddress() {
		String user = signUp();
		SignInActivity signIn = start(SignInActivity.class, new Intent());
		signIn.findViewById(R.id.txt_forgot_pwd).performClick();
		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, opened(signIn, ForgotPasswordActivity.class));
		// An address built from the user name but unknown to the service must be refused.
		type(forgot, R.id.forgot_username, "nobody-" + user + "@mail.example");
		forgot.findViewById(R.id.btn_forgot_send).performClick();
		waitForToast("Email does not exist. Please enter valid email.");

		type(forgot, R.id.forgot_username, user + "@mail.example");
		forgot.findViewById(R.id.btn_forgot_send).performClick();
		waitForToast("Password Sent on your email. Please check your email.");
		assertEquals("", text(forgot, R.id.forgot_username));
		// The mail must carry the real name, the user name and the password that signUp() set.
		assertTrue(ServiceStandIn.log().contains("MAIL to " + user + "@mail.example: Subject: Your password."
				+ " Dear Real " + user + ", your username is " + user + " and your password is secret1"));
	}

	@Test
	public void fieldChecksRefuseBadInputWithTheirToasts() {
		SignInActivity signIn = start(SignInActivity.class, new Intent());
		assertEquals("please enter user name.", toastOnClick(signIn, R.id.btn_login));
		type(signIn, R.id.login_username, "rahul");
		assertEquals("Enter password.", toastOnClick(signIn, R.id.btn_login));

		SignUpActivity signUp = start(SignUpActivity.class, new Intent());
		// Sign up checks its fields in order, so filling in one more field each time moves the
		// refusal on to the next message.
		assertEquals("Ener user name.", toastOnClick(signUp, R.id.btn_signup));
		type(signUp, R.id.sup_username, "someone");
		type(signUp, R.id.sup_email, "someone@mail");
		assertEquals("Email address is not correct, please enter valid email.", toastOnClick(signUp, R.id.btn_signup));
		type(signUp, R.id.sup_email, "someone@mail.example");
		assertEquals("Enter password.", toastOnClick(signUp, R.id.btn_signup));
		type(signUp, R.id.sup_password, "secret1");
		type(signUp, R.id.sup_re_password, "secret2");
		assertEquals("password does not match, Please enter same password as above.", toastOnClick(signUp, R.id.btn_signup));
		type(signUp, R.id.sup_re_password, "secret1");
		assertEquals("Enter your real name.", toastOnClick(signUp, R.id.btn_signup));

		ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent());
		assertEquals("Enter your email.", toastOnClick(forgot, R.id.btn_forgot_send));
		type(forgot, R.id.forgot_username, "rahul.mail.example");
		assertEquals("Email address is not correct, please enter valid email.", toastOnClick(forgot, R.id.btn_forgot_send));
		// No refused form may open another screen.
		assertTrue(shadowOf(signIn).getNextStartedActivity() == null && shadowOf(signUp).getNextStartedActivity() == null);
	}

	@Test
	public void profileLoadsSwitchesTabsAndUpdatesWithTheNotifySwitch() {
		String user = signUpAndSignIn();
		TestProfileActivity profile = start(TestProfileActivity.class, new Intent());
		// The fields fill in from a background load, so the test waits for the real name before
		// reading anything.
		waitFor("the profile", () -> text(profile, R.id.edit_sup_realname).equals("Real " + user));
		assertEquals("5550100", text(profile, R.id.edit_sup_mobile));
		// A new user's profile shows on_btn and hides off_btn.
		assertVisible(profile, R.id.on_btn, R.id.off_btn);
		profile.findViewById(R.id.btn_update_info).performClick(); // saved without touching the switch
		waitForToast("Updated successfully.");
		// Reset so that the next waitForToast cannot match the toast already shown.
		ShadowToast.reset();
		TestProfileActivity again = start(TestProfileActivity.class, new Intent());
		waitFor("the profile again", () -> text(again, R.id.edit_sup_realname).equals("Real " + user));
		// Saving without touching the switch leaves it as it was.
		assertVisible(again, R.id.on_btn, R.id.off_btn);

		again.findViewById(R.id.change_pass).performClick();
		// change_pass and bacic_detail swap which of the two layouts is shown.
		assertVisible(again, R.id.layout_change_pass, R.id.layout_basic);
		again.findViewById(R.id.bacic_detail).performClick();
		assertVisible(again, R.id.layout_basic, R.id.layout_change_pass);

		// Tapping on_btn flips the switch, so off_btn shows instead.
		again.findViewById(R.id.on_btn).performClick();
		assertVisible(again, R.id.off_btn, R.id.on_btn);
		type(again, R.id.edit_sup_realname, "Renamed " + user);
		type(again, R.id.edit_sup_mobile, "5550199");
		again.findViewById(R.id.btn_update_info).performClick();
		waitForToast("Updated successfully.");
		// A successful update closes the profile screen.
		assertTrue(again.isFinishing());

		TestProfileActivity reopened = start(TestProfileActivity.class, new Intent());
		waitFor("the updated profile", () -> text(reopened, R.id.edit_sup_realname).equals("Renamed " + user));
		assertEquals("5550199", text(reopened, R.id.edit_sup_mobile));
		// The flipped switch was saved along with the update.
		assertVisible(reopened, R.id.off_btn, R.id.on_btn);
	}

	@Test
	public void profileChangesPasswordAfterItsChecks() {
		String user = signUpAndSignIn();
		TestProfileActivity profile = start(TestProfileActivity.class, new Intent());
		waitFor("the profile", () -> text(profile, R.id.edit_sup_realname).equals("Real " + user));
		profile.findViewById(R.id.change_pass).performClick();
		type(profile, R.id.edit_old_password, "secret1");
		type(profile, R.id.edit_new_password, "fresh22");
		type(profile, R.id.edit_confirm_password, "fresh23");
		// The mismatch is caught on the click itself, so the toast is read at once.
		assertEquals("New password does not match with confirm password.", toastOnClick(profile, R.id.btn_chage_password));

		// A wrong old password passes the local check but is refused by the service, so the test
		// waits for its toast.
		type(profile, R.id.edit_old_password, "secret9");
		type(profile, R.id.edit_confirm_password, "fresh22");
		profile.findViewById(R.id.btn_chage_password).performClick();
		waitForToast("your old password does not match with your username! Kindly enter your correct password.");

		type(profile, R.id.edit_old_password, "secret1");
		profile.findViewById(R.id.btn_chage_password).performClick();
		waitForToast("Update Password successfully.");
		// Success returns to the basic layout and empties all three password fields.
		assertVisible(profile, R.id.layout_basic, R.id.layout_change_pass);
		assertEquals("", text(profile, R.id.edit_old_password) + text(profile, R.id.edit_new_password) + text(profile, R.id.edit_confirm_password));
		// Signing in with the new password proves that it was stored.
		signIn(user, "fresh22");
	}

	@Test
	public void editProfileLoadsAndUpdates() {
		String user = signUpAndSignIn();
		EditProfileActivity edit = start(EditProfileActivity.class, new Intent());
		// user_name shows the bare user name, while edit_sup_realname shows the real name.
		waitFor("the profile", () -> text(edit, R.id.user_name).equals(user));
		assertEquals("Real " + user, text(edit, R.id.edit_sup_realname));
		assertEquals("5550100", text(edit, R.id.edit_sup_mobile));

		type(edit, R.id.edit_sup_realname, "Edited " + user);
		type(edit, R.id.edit_sup_mobile, "5550123");
		edit.findViewById(R.id.btn_update_info).performClick();
		waitForToast("Updated successfully.");
		assertTrue(edit.isFinishing());

		EditProfileActivity reopened = start(EditProfileActivity.class, new Intent());
		waitFor("the updated profile", () -> text(reopened, R.id.edit_sup_realname).equals("Edited " + user));
		assertEquals("5550123", text(reopened, R.id.edit_sup_mobile));
	}

	/** Clicks the view and gives the toast that the click showed at once (null if none). */
	private static String toastOnClick(Activity activity, int id) {
		// Reset first so that an earlier toast is not returned as this click's.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent opened(Activity from, Class<? extends Activity> expected) {
		// Waits, because the click may start the activity from background work, then checks which
		// class the intent targets.
		Intent intent = waitForStarted(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Checks both sides: shown must be VISIBLE and hidden must be GONE, not merely INVISIBLE.
	 */
	private static void assertVisible(Activity activity, int shown, int hidden) {
		assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
		assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
	}
}
