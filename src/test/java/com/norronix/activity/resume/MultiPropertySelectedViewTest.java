/*
 * Tests SelectedView, the selection strip shared by the multi-select screen and its sub-screen.
 * The first test opens the function picker with one known code, follows the start request to a
 * sub-screen, and shows that changes made there are already in the parent after a cancelled
 * result, because both screens hold the same selection. The second opens the sub-industry screen
 * for code 401 and shows that picking the whole parent replaces its already chosen children.
 */
package com.norronix.activity.resume;

import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.model.SimpleParam;
import com.model.db.Dictionary;
import com.norronix.activity.HTApplication;
import com.norronix.db.dao.FunctionDao;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.widget.SelectedView;

/** SelectedView's selection, shared by the two multi-select screens and removed by id. */
@RunWith(RobolectricTestRunner.class)
public class MultiPropertySelectedViewTest {

	@Test
	public void subScreenSeesAndChangesTheParentScreensSelection() throws Exception {
		HTApplication app = TestSupport.withDataDb();
		FunctionDao dao = app.getOrmDateBaseHelper().getFunctionDao();
		List<SimpleParam> top = dao.getFsSimpleParamy();
		int row = 0;
		// Skips leading rows of type INDUSTRIES to reach the first function row; if every row were
		// industries, get would run past the end.
		while ("INDUSTRIES".equalsIgnoreCase(top.get(row).getType())) {
			row++;
		}
		final int parentRow = row;
		// Sub-rows of that function row supply the preselected code and the ones tapped later.
		List<SimpleParam> subs = dao.findSubSimpleParamByParentId(Integer.parseInt(top.get(row).getId()));

		// An unknown code gives a null entry, which the view skips.
		Intent intent = new Intent(MultiPropertySelectActivity.ACTION_SELECT_MULTI_FUNCTION)
				.putExtra(MultiPropertySelectActivity.SELECTED_PROPERTYS, subs.get(0).getCode() + ",nosuchcode");
		MultiPropertySelectActivity parent = Robolectric.buildActivity(MultiPropertySelectActivity.class, intent).setup().get();
		// Only the known code becomes a chip.
		assertEquals(1, chips(parent).getChildCount());
		ListView list = (ListView) parent.findViewById(R.id.Lv_Cities);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > parentRow);
		// The row index is passed as both position and id.
		list.performItemClick(list.getChildAt(parentRow), parentRow, parentRow);

		// The sub-screen is started from a copy of the parent's for-result request.
		Intent toSub = shadowOf(parent).getNextStartedActivityForResult().intent;
		Activity sub = TestSupport.start(new Intent(toSub), null);
		assertEquals(subs.get(0).getName(), chipText(sub, 0));
		ListView subList = (ListView) sub.findViewById(R.id.Lv_Cities);
		waitFor(() -> subList.getChildCount() > 2);
		// Row 1 is subs[0], another object with the selected id: tapping it removes it.
		subList.performItemClick(subList.getChildAt(1), 1, 1);
		assertEquals(0, chips(sub).getChildCount());
		subList.performItemClick(subList.getChildAt(2), 2, 2);
		assertEquals(subs.get(1).getName(), chipText(sub, 0));

		// Even with RESULT_CANCELED the parent shows subs[1], since the selection is shared rather
		// than returned.
		shadowOf(parent).receiveResult(toSub, Activity.RESULT_CANCELED, null);
		assertEquals(subs.get(1).getName(), chipText(parent, 0));
		// Its delete button empties the shared selection and the parent row's count.
		chips(parent).getChildAt(0).findViewById(R.id.im_delete).performClick();
		assertEquals(0, chips(parent).getChildCount());
		assertEquals(0, ((com.widget.SelectedView) parent.findViewById(R.id.sv_selected_view)).getSelectedParams().size());
	}

	@Test
	public void subIndustryScreenListsAndPicksTheParentsIndustries() throws Exception {
		Dictionary it = TestSupport.withDataDb().getOrmDateBaseHelper().getDictionaryDao().findDictionaryByCode("401");
		SimpleParam parent = new SimpleParam();
		parent.setId(it.getId() + "");
		parent.setCode("401");
		parent.setName(it.getName());
		Activity sub = TestSupport.start(new Intent(MultiSubPropertySelectActivity.ACTION_SELECT_MULTI_SUBINDUSTRY)
				.putExtra("LIST_ITEM_KEY", parent), null);
		SelectedView selected = (SelectedView) sub.findViewById(R.id.sv_selected_view);
		// The selection starts empty, so the first chip is the one picked below.
		selected.setSelectedParams(new ArrayList<SimpleParam>());
		ListView list = (ListView) sub.findViewById(R.id.Lv_Cities);
		// Four rows are expected: the parent itself followed by its three children.
		waitFor(() -> list.getChildCount() == 4);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.Tv_Name)).getText().toString());
		}
		assertEquals("[IT/互联网, 计算机软件, 互联网/电子商务, 通信]", names.toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("计算机软件", chipText(sub, 0));
		// Row 1 picks the child with code 411.
		assertEquals("411", selected.getSelectedParams().get(0).getCode());
		// the whole parent replaces its children
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("[IT/互联网]", names(selected));
	}

	private static String names(SelectedView selected) {
		List<String> names = new ArrayList<String>();
		for (SimpleParam p : selected.getSelectedParams()) {
			names.add(p.getName());
		}
		return names.toString();
	}

	private static LinearLayout chips(Activity a) {
		return (LinearLayout) a.findViewById(R.id.sv_selected_view).findViewById(R.id.Lv_selected_params);
	}

	private static String chipText(Activity a, int i) {
		return ((TextView) chips(a).getChildAt(i).findViewById(R.id.tv_item_text)).getText().toString();
	}
}
