/*
 * Acts on the mine, account and settings screens the way a user would. It taps and then runs the
 * main looper, types into fields, reads toasts and the top dialog, and finds views by the text
 * they show. login and register go through the real screens and return only once the server has
 * answered. fresh hands out accounts that no run has registered, so each test can make a new user.
 */
package com.norronix.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.norronix.activity.mine.user.LoginActivity;
import com.norronix.activity.mine.user.RegisterActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.norronix.server.JobSiteServer;

/** Drives the mine, account and settings screens as a user does (shared by their tests). */
public final class MineUi {
	/**
	 * Starts from the clock so that runs differ: 1234567 ms past a multiple of 10^7 gives
	 * 12345670, and each fresh call takes the next number.
	 */
	private static long seq = System.currentTimeMillis() % 10000000L * 10;

	/** A phone number (or with a domain, an e-mail) no run has registered yet. */
	public static String fresh(String domain) {
		String n = String.format("%08d", seq++ % 100000000L);
		return domain == null ? "139" + n : "u" + n + domain;
	}

	public static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Opens the screen the last tap started, as the system would, and checks which one it is. */
	public static <T extends Activity> T follow(Class<T> c) {
		Activity a = TestSupport.follow();
		assertEquals(c, a.getClass());
		return c.cast(a);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view and runs what it posted to the main looper. */
	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs the work the click posted, so callers can read the result at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tapAndWaitToast(Activity a, int id) {
		int n = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		// Waits for any new toast rather than a given text; the caller reads toast() afterwards.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > n);
	}

	/** Taps the row (the nearest clickable view) that shows this text. */
	public static void tapText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// Climbs from the matching text to the first clickable ancestor, which takes the click.
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String dialogMessage() {
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		// Null when the top dialog has no message view.
		return message == null ? null : message.getText().toString();
	}

	/** Taps button i (0 = 确认/确定) of the dialog on top. */
	public static void dialogButton(int i) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons_layout)).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity; returns after the server's answer is toasted. */
	public static LoginActivity login(String user, String password) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.login_username_edittext, user);
		type(a, R.id.login_password_edittext, password);
		tapAndWaitToast(a, R.id.login_loginbutton);
		return a;
	}

	/** Registers an account (a phone number, or an e-mail) through RegisterActivity, which logs it in. */
	public static RegisterActivity register(String account, String password) {
		RegisterActivity a = open(RegisterActivity.class);
		String suffix = "";
		if (account.contains("@")) {
			tap(a, R.id.tv_email);
			// The e-mail form shows its code on screen, and the code is copied into the code
			// field.
			TestSupport.waitFor(() -> text(a, R.id.tv_check_code).length() > 0);
			type(a, R.id.et_email, account);
			type(a, R.id.et_emial_checkcode, text(a, R.id.tv_check_code));
			suffix = "_email";
		} else {
			type(a, R.id.et_phone_number, account);
			tap(a, R.id.bt_check_code);
			// The phone field turning disabled marks that the code was sent; the server's last
			// code for the number is then typed in.
			TestSupport.waitFor(() -> !a.findViewById(R.id.et_phone_number).isEnabled());
			type(a, R.id.et_check_code, JobSiteServer.lastCode(account));
		}
		// The suffix picks the e-mail form's password fields over the phone form's.
		type(a, suffix.isEmpty() ? R.id.et_password : R.id.et_password_email, password);
		type(a, suffix.isEmpty() ? R.id.et_password_confirm : R.id.et_password_confirm_email, password);
		tap(a, R.id.bt_register);
		TestSupport.waitFor(a::isFinishing);
		// The code countdown's thread outlives the screen: end it here, so that no tick reaches a later test.
		ReflectionHelpers.setField(a, "isTimeRunning", false);
		// The phone field is enabled again once the countdown has stopped.
		TestSupport.waitFor(() -> a.findViewById(R.id.et_phone_number).isEnabled());
		return a;
	}

	/** The mine tab as TabsActivity holds it. */
	public static MineActivity mineTab() {
		return TestSupport.openTab(3);
	}
}
