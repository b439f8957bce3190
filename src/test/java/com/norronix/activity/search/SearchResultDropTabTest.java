/*
 * Opens SearchResultActivity directly with a SearchParamer named 销售 and checks the shared
 * drop-down panel. Only one tab is selected at a time, and the panel shows only that tab's list. A
 * second tap on the open tab hides the panel.
 */
package com.norronix.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.norronix.activity.HTApplication;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.widget.DropDownTab;
import com.widget.SearchDropFourView;

/** The drop-down tabs of the search result: a tab opens its list in the panel, a second tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultDropTabTest {

	@Test
	public void tabsOpenTheirListsAndCloseOnSecondTap() throws Exception {
		TestSupport.startServer();
		// The application comes back from withDataDb with data.db already in place before the
		// screen is built.
		HTApplication app = TestSupport.withDataDb();
		SearchParamer params = new SearchParamer();
		params.setName("销售");
		Intent intent = new Intent(app, SearchResultActivity.class)
				.putExtra(SearchResultActivity.INTENT_SEARCH_PARAMS, params);
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		DropDownTab salary = (DropDownTab) activity.findViewById(R.id.tab_Salary);
		DropDownTab function = (DropDownTab) activity.findViewById(R.id.tab_function);
		SearchDropFourView panel = (SearchDropFourView) activity.findViewById(R.id.DropView);

		salary.performClick();
		assertTrue(salary.isSelected());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, panel.lv_salary.getVisibility());
		// More than one salary row shows that the list was filled and not merely made visible.
		assertTrue(panel.lv_salary.getAdapter().getCount() > 1);

		// Switching tabs hands the panel over: salary is deselected and its list hidden, while the
		// function lists under ll_lists show.
		function.performClick();
		assertFalse(salary.isSelected());
		assertTrue(function.isSelected());
		assertEquals(View.GONE, panel.lv_salary.getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_lists).getVisibility());

		function.performClick();
		assertFalse(function.isSelected());
		// Closing leaves the panel INVISIBLE rather than GONE, so it still takes its layout space.
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}
}
