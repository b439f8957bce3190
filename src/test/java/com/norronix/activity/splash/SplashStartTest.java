/*
 * Runs the app start as a launcher would and follows each started activity: SplashActivity, then
 * GuideActivity on a first launch or AdActivity on a later one, then TabsActivity with the home
 * jobs loaded. Methods run in name order. The second-launch test launches twice itself, so it
 * stands on its own. Native graphics and a fixed 360dp by 640dp mdpi screen let showHome draw the
 * home tab into a PNG, and show prints each screen's visible texts to the log.
 */
package com.norronix.activity.splash;

import static com.norronix.jobhunting.TestSupport.follow;
import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norronix.activity.HTApplication;
import com.norronix.activity.index.IndexActivity;
import com.norronix.activity.index.TabsActivity;
import com.norronix.activity.index.guide.AdActivity;
import com.norronix.activity.index.guide.GuideActivity;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** The start, as the launcher runs it: SplashActivity through the manifest's launcher intent, then the app's own path. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SplashStartTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstLaunchCopiesDataThenGuideThenTabs() throws Exception {
		launch();
		GuideActivity guide = follow();
		show(guide);
		// After the splash, data.db exists with content and the open-city table holds rows.
		assertTrue(app.getDatabasePath("data.db").length() > 0);
		assertTrue(((HTApplication) app).getOrmDateBaseHelper().getOpenCityDao().findAll().size() > 0);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ViewPager);
		// Jumps to the third guide page without animation; the enter button is expected to become
		// visible there.
		pager.setCurrentItem(2, false);
		waitFor(() -> visibleEnterButton(pager) != null);
		visibleEnterButton(pager).performClick();
		assertTrue(guide.isFinishing());
		showHome(follow());
	}

	@Test
	public void secondLaunchShowsTheAdThenTabs() throws Exception {
		launch();
		// The screen after the first launch is finished unused; only the second launch is
		// examined, and it must lead to AdActivity.
		follow().finish();
		launch();
		Activity next = follow();
		show(next);
		assertEquals(AdActivity.class, next.getClass());
		// AdActivity moves on by itself, and the test waits for it to start the tabs.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		showHome(follow());
	}

	private void launch() {
		// Starts from the manifest's launcher intent, expects SplashActivity, and waits until it
		// has started the next screen and is finishing.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(intent, null);
		assertEquals(SplashActivity.class, splash.getClass());
		show(splash);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(splash.isFinishing());
	}

	private void showHome(Activity tabs) throws Exception {
		assertEquals(TabsActivity.class, tabs.getClass());
		show(tabs);
		IndexActivity home = TestSupport.openTab(0);
		ListView jobs = (ListView) home.findViewById(R.id.lv_idx_postions);
		// The list counts as loaded once it has more rows than its headers and footers together,
		// that is, at least one job row.
		waitFor(() -> jobs.getCount() > jobs.getHeaderViewsCount() + jobs.getFooterViewsCount());
		show(home);
		screenshot(home, "home.png");
	}

	/**
	 * Returns the Btn_ToMain of the first pager child that shows it, or null while none is
	 * visible.
	 */
	private static View visibleEnterButton(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.Btn_ToMain);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		return null;
	}

	/** Prints the screen's visible texts, as the start shows them. */
	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ texts(activity.getWindow().getDecorView(), new StringBuilder()));
	}

	/**
	 * Walks the view tree depth-first and skips hidden views with their whole subtree. Each
	 * non-empty TextView text is appended in brackets.
	 */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/**
	 * Measures and lays out the decor view at exactly 360 by 640 pixels, which matches the mdpi
	 * qualifier because one dp is one pixel there. It then draws into an ARGB bitmap saved as a
	 * PNG under target/screenshots. The compress result is asserted, so a failed write fails the
	 * test.
	 */
	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		Bitmap bmp = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshots", name);
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
		}
		System.out.println("wrote " + out.getAbsolutePath());
	}
}
