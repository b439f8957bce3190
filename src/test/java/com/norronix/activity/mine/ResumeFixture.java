/*
 * Builds the state the resume tests share and drives the app's screens from plain test code.
 * newUser prepares the server, the local database and a logged-in user, addResume seeds resumes
 * straight over HTTP, and openResumes walks the mine tab into the resume list. open and back work
 * as a pair: open records in ASKED the intent each screen was launched from, so back can later
 * deliver that screen's result to its caller. The other helpers read texts, click rows and dialog
 * buttons, and wait through waitFor.
 */
package com.norronix.activity.mine;

import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.http.HttpUtil;
import com.model.User;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.net.UserNetServiceImpl;
import com.norronix.server.JobSiteServer;
import com.norronix.util.UserInfoUtil;

/** Shared steps of the resume tests: a fresh user, the mine tab's way into 我的简历, pickers and dialogs. */
public final class ResumeFixture {

	/**
	 * Keyed weakly by the screen that open started, so screens no test still holds can drop out;
	 * back reads the original request from here, and a screen not started through open yields a
	 * null intent.
	 */
	private static final Map<Activity, Intent> ASKED = new java.util.WeakHashMap<Activity, Intent>();

	private ResumeFixture() {
	}

	/** Starts the server, puts data.db where the app's splash copies it and logs in a newly registered user. */
	public static String newUser() throws Exception {
		// The server must be up first, because both the code request and the registration below go
		// to it.
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// The bundled data.db replaces any file already there, so every test starts from the
		// asset's content; mkdirs is needed because a fresh app may have no databases directory
		// yet.
		File db = app.getDatabasePath("data.db");
		db.getParentFile().mkdirs();
		try (InputStream in = app.getAssets().open("data.db")) {
			Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// "136" followed by eight zero-padded digits from 0 to 99999999: nextInt returning 42
		// gives 13600000042, so users registered in earlier runs are unlikely to clash.
		String phone = String.format("136%08d", new java.util.Random().nextInt(100000000));
		UserNetServiceImpl users = new UserNetServiceImpl();
		// Asking for a code makes the server record it, and lastCode reads it back below as the
		// captcha.
		users.getRndCode(map("functionNo", "1", "cellphone", phone));
		User u = (User) users.register(map("registerType", "1", "account", phone, "password", "abc123",
				"reConfrmPwd", "abc123", "captcha", JobSiteServer.lastCode(phone), "cityCode", "330100")).getData();
		// Pid and secret key come from the registration answer, so later screens see this user as
		// logged in.
		UserInfoUtil.login(u.getPid(), u.getSecretKey());
		return u.getPid();
	}

	/** Test set-up only: a complete resume saved straight on the server, as the create screen sends it. */
	public static String addResume(String pid, String name) {
		String json = HttpUtil.doPost("http://www.jobs-portal.example:9050/JobHunting/resume/" + pid + "/create",
				map("secretStatus", "ALL", "resumeName", name, "realName", "王小明", "sex", "1", "birthday", "1992-03-04",
						"currentCityCode", "330100", "educationCode", "104", "workLifeCode", "202", "mobile", "13900000000",
						"jobCitiesCode", "330100", "functionsCode", "1101", "salaryCode", "304", "selfEvaluation", "认真负责"))
				.getResponse();
		// The new resume's id is whatever the create answer carries as data, turned into a string.
		return String.valueOf(ResumeAsyncTask.getResponse(json).getData());
	}

	/**
	 * Arguments alternate key and value, so map("a", "1", "b", "2") gives {a=1, b=2}; a repeated
	 * key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException on kv[i +
	 * 1].
	 */
	public static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** 我的 tab → list row 0 (我的简历), waiting until the list of {@code count} resumes is shown. */
	public static ResumeMineActivity openResumes(final int count) {
		MineActivity mine = TestSupport.openTab(3);
		// Drains every start request queued so far, so the open below takes the one the row click
		// makes and not one left from opening the tab.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		shadowOf((ListView) mine.findViewById(R.id.me_listview)).performItemClick(0);
		final ResumeMineActivity resumes = open();
		// With no resumes the pager is not the signal, so a count of zero waits for the empty
		// layout instead.
		waitFor(() -> count == 0 ? resumes.findViewById(R.id.no_resume_layout).isShown() : pages(resumes) == count);
		return resumes;
	}

	public static int pages(ResumeMineActivity resumes) {
		return ((ViewPager) resumes.findViewById(R.id.resume_view_pager)).getAdapter().getCount();
	}

	public static View page(ResumeMineActivity resumes, int index) {
		ViewPager pager = (ViewPager) resumes.findViewById(R.id.resume_view_pager);
		// The page view comes from the adapter rather than the pager's children, so pages the
		// pager has not attached can still be read.
		return ((MineResumeAdapter) pager.getAdapter()).getResumeView(index);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of a TextView, or of the value shown as child 0 of a field's LinearLayout. */
	public static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Any id that is not such a LinearLayout must itself be a TextView, or the cast fails.
		return ((TextView) (v instanceof LinearLayout ? ((LinearLayout) v).getChildAt(0) : v)).getText().toString();
	}

	/** Clicks the row (an XML onItemClick row) that holds the field {@code id}. */
	public static void clickRow(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
	}

	/** Taps the row of a list that shows {@code label}. */
	public static void tap(Activity a, int listId, String label) {
		final ListView list = (ListView) a.findViewById(listId);
		// Only rows already laid out are searched, so a label scrolled out of view ends in fail.
		waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), label)) {
				// The child index is turned into an adapter position: child 2 with position 5
				// first visible clicks position 7.
				shadowOf(list).performItemClick(list.getFirstVisiblePosition() + i);
				return;
			}
		}
		fail(label + " is not listed");
	}

	private static boolean shows(View v, String label) {
		if (v instanceof TextView) {
			// Depth first; a TextView matches only when its whole text equals the label.
			return label.equals(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts the screen the app asked for last (as TestSupport.follow), keeping the request to answer it in back(). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open() {
		// Takes and removes the app's last start request, then starts a copy, so the recorded
		// intent stays as the app built it.
		Intent asked = started();
		T screen = (T) TestSupport.start(new Intent(asked), null);
		ASKED.put(screen, asked);
		return screen;
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	public static void back(Activity caller, Activity done) {
		// The finished screen's result code and intent reach the caller matched with the request
		// that originally started it.
		shadowOf(caller).receiveResult(ASKED.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Lets the main looper run what the last step posted (dialog dismiss listeners, for example). */
	public static void idle() {
		waitFor(() -> true);
	}

	/** The intent the app started last (for screens a test does not drive itself, whose results are handed back here). */
	public static Intent started() {
		// Each call removes the intent it returns from Robolectric's queue, so two calls return
		// different intents, and null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app's loading dialog has closed. */
	public static void loaded() {
		// Passes both when no dialog has been shown yet and when the latest one is hidden.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	public static String dialogMessage() {
		// Works only on a dialog whose layout has dialog_message, such as BaseDialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	/** Presses the {@code index}th button of the app's BaseDialog. */
	public static void pressDialogButton(int index) {
		// Index 0 is the first child of dialog_buttons_layout.
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) d.findViewById(R.id.dialog_buttons_layout)).getChildAt(index).performClick();
	}
}
