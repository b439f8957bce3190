/*
 * Starts the experience or education picker through its action intents and reads what it shows.
 * Each start idles the main looper for two seconds, so the list, which loads after a delay, is
 * filled before the title or rows are read.
 */
package com.norronix.activity.resume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.widget.TitleBar;

/** The experience / education picker, opened through each of the manifest's two actions. */
@RunWith(RobolectricTestRunner.class)
public class ExpAndEduSelectActivityTest {

	@Test
	public void opensThroughEitherAction() {
		assertEquals("选择工作经验", title(ExpAndEduSelectActivity.ACTION_SELECT_EXPERIENCE));
		assertEquals("选择最高学历", title(ExpAndEduSelectActivity.ACTION_SELECT_EDUCATION));
	}

	@Test
	public void eachModeListsItsLevels() throws Exception {
		// The levels come from data.db, so the database must be in place before any picker starts.
		TestSupport.withDataDb();
		assertEquals("[不限, 应届毕业生, 1-3年, 3-5年, 5-10年, 10年以上]", rows(ExpAndEduSelectActivity.ACTION_SELECT_EXPERIENCE));
		assertEquals("[不限, 高中, 中专, 大专, 本科, 硕士, 博士]", rows(ExpAndEduSelectActivity.ACTION_SELECT_EDUCATION));
	}

	private static String rows(String action) {
		Activity a = TestSupport.start(new Intent(action), null);
		// Two seconds of looper time covers the list's delayed load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Adapter adapter = ((ListView) a.findViewById(R.id.Lv_data)).getAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		// The adapter's items are joined in order, as in "[不限, 高中, …]".
		return rows.toString();
	}

	private static String title(String action) {
		Activity a = TestSupport.start(new Intent(action), null);
		// the list loads a second later, and the screen stays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return ((TitleBar) a.findViewById(R.id.Title_Bar)).getTitleText().getText().toString();
	}
}
