/*
 * Base class for the Robolectric tests. Before each test it starts ServiceStandIn, gives the
 * emulated phone a new device id, and registers SmsProvider under the sms authority. Because the
 * app's AsyncTasks run on real threads, waitFor polls until a condition holds or 20 seconds pass,
 * idling the main looper between sleeps; waitForToast and waitForStarted build on it. The other
 * helpers start activities, type into and read views, walk view trees and lists, tap quick-action
 * items, and sign users up and in through the real screens.
 */
package com.tortatro.smsapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telephony.SmsProvider;

/** What every test does first (the host's part), and waits that let the app's AsyncTasks finish. */
public abstract class AppTestSupport {

	/** The device id this test's phone has: a new one each test, so likes and reports start anew. */
	protected String deviceId;

	@Before
	public void setUpHost() {
		ServiceStandIn.start();
		// A random UUID for each test, as in device- followed by the UUID, so nothing keyed on the
		// device carries over.
		deviceId = "device-" + UUID.randomUUID();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
	}

	/** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Deadline of 20000 ms from now.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles first so posted results, such as AsyncTask completion callbacks, run before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				// Idles again so anything the satisfied condition set off also runs before the
				// caller continues.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			// Checked after the condition, so a condition that is true at the deadline still
			// passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep gives the background threads time to progress between polls.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the activity starts another one, and gives that intent. */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so the lambda stores it in the array for the
		// return.
		waitFor("an activity started by " + activity.getClass().getSimpleName(),
				() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The licence dialog that AppEULA shows, or null. */
	protected static AlertDialog eulaDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only a showing AlertDialog with a positive button counts, which the licence dialog
			// has.
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Starts the launcher screen and accepts the licence agreement if it is asked for. */
	protected SMSActivity startApp() {
		// setup() takes the activity through create, start and resume, so any licence dialog from
		// AppEULA is already showing.
		SMSActivity activity = Robolectric.buildActivity(SMSActivity.class).setup().get();
		AlertDialog eula = eulaDialog();
		// Null when the licence was accepted earlier, in which case nothing is clicked.
		if (eula != null) {
			eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		return activity;
	}

	/** Starts an activity with the intent its caller built. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass points the caller's intent, e.g. one returned by waitForStarted, at the type
		// being built.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** Every text shown in the view tree. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden view is skipped with all its children, and empty texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The rows of a list (below any header), each built by the list's adapter. */
	protected static List<View> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		// Starts after the header views; a null adapter gives no rows.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			// Passes null as convertView so each row is built fresh.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Taps the item with this title in the latest quick-action popup. */
	protected static void clickAction(String title) {
		// Reads the tracks container of the most recent PopupWindow, where QuickAction adds its
		// rows.
		ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			if (title.equals(text(tracks.getChildAt(i), R.id.tv_title))) {
				tracks.getChildAt(i).performClick();
				return;
			}
		}
		// Fails the test when no row has this title.
		throw new AssertionError("no action " + title);
	}

	/** The text of the TextView with this id in the view's tree. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What a paged list's page button shows, "k / n". */
	protected static String page(Activity screen) {
		return text(screen, R.id.page_message);
	}

	/** Clicks the button and waits until the page button shows `page`. */
	protected static void go(Activity screen, int button, String page) {
		screen.findViewById(button).performClick();
		// Waits because pages load in the background, e.g. go(screen, next, "2 / 5") returns once
		// the button reads 2 / 5.
		waitFor("page " + page, () -> page.equals(page(screen)));
	}

	/**
	 * Only sets the text; no click or key event follows.
	 */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Signs a new user up through SignUpActivity; gives the user name (the password is "secret1"). */
	protected static String signUp() {
		// "user" followed by eight random characters, so every call makes a new account.
		String user = "user" + UUID.randomUUID().toString().substring(0, 8);
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(signUp, R.id.sup_username, user);
		type(signUp, R.id.sup_email, user + "@mail.example");
		type(signUp, R.id.sup_password, "secret1");
		type(signUp, R.id.sup_re_password, "secret1");
		type(signUp, R.id.sup_realname, "Real " + user);
		type(signUp, R.id.sup_mobile, "5550100");
		signUp.findViewById(R.id.btn_signup).performClick();
		waitForToast("Registration successfully completed.");
		// Drops the SignInActivity intent that a successful sign-up starts, so later checks do not
		// see it.
		shadowOf(signUp).clearNextStartedActivities();
		return user;
	}

	/** Signs the user in through SignInActivity, which keeps the session. */
	protected static void signIn(String user, String password) {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		type(signIn, R.id.login_username, user);
		type(signIn, R.id.login_password, password);
		signIn.findViewById(R.id.btn_login).performClick();
		// Waits for both the stored session and the screen closing, which come from background
		// work.
		waitFor("signed in", () -> new SessionManager(signIn).isLoggedIn() && signIn.isFinishing());
		// Clears the SMSActivity intent that sign-in started.
		shadowOf(signIn).clearNextStartedActivities();
	}

	/** Signs a new user up and in; gives the user name. */
	protected static String signUpAndSignIn() {
		String user = signUp();
		signIn(user, "secret1");
		return user;
	}

	protected static <T> T notNull(T value, String what) {
		// Fails with the description when the value is null, otherwise returns it so the call can
		// be used inline.
		assertNotNull(what, value);
		return value;
	}
}
