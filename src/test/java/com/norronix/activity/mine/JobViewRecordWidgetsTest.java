/*
 * Checks the viewed-jobs screen against its local history. One Position stored through PositionDao
 * is the history the screen loads. The list's last child is a BottomView footer in state 1 that
 * shows its no-more-data text. The title bar's right button opens a BaseDialogWindow: its cancel
 * button only closes it, while its confirm button empties the history and hides the button. The
 * dialog's message and buttons are found by the text they show, through a depth-first search of
 * its decor view.
 */
package com.norronix.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.model.Position;
import com.norronix.activity.HTApplication;
import com.norronix.db.dao.PositionDao;
import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;
import com.widget.BaseDialogWindow;
import com.widget.BottomView;

/** Title bar, BaseDialog and the list footer as the viewed-jobs screen uses them. */
@RunWith(RobolectricTestRunner.class)
public class JobViewRecordWidgetsTest {

	@Test
	public void clearButtonAsksThenCancelKeepsAndConfirmClears() throws Exception {
		HTApplication app = TestSupport.withDataDb();
		PositionDao dao = app.getOrmDateBaseHelper().getPositionDao();
		Position p = new Position();
		p.setId("9001");
		p.setCompanyName("测试公司");
		// The row goes in before the activity is built, so the screen's first load already has one
		// viewed job to list.
		dao.insert(p);

		JobViewRecordActivity activity = Robolectric.buildActivity(JobViewRecordActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.Lv_Job);
		// The footer is read as the list's last child, so it must be attached at the end of the
		// list.
		BottomView footer = (BottomView) list.getChildAt(list.getChildCount() - 1);
		assertEquals(1, footer.getState());
		assertEquals("没有更多数据了", ((TextView) footer.findViewById(R.id.Tv_Loading)).getText().toString());

		// The title bar's right button reaches the screen's onClick, which opens the dialog.
		View clear = activity.findViewById(R.id.tl__titlebar).findViewById(R.id.titlebar_rightbutton);
		clear.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BaseDialogWindow && dialog.isShowing());
		assertTrue(find(dialog.getWindow().getDecorView(), "您确定要删除历史浏览记录?") != null);
		find(dialog.getWindow().getDecorView(), "取消").performClick(); // no listener: only closes
		assertFalse(dialog.isShowing());
		// The history is read through the dao itself, so the check does not depend on how the list
		// redraws.
		assertEquals(1, dao.getViewedHistory().size());

		clear.performClick();
		// The dialog is fetched again after the second click, as the latest one shown, rather than
		// reusing the closed one.
		dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, dao.getViewedHistory().size());
		assertEquals(View.GONE, clear.getVisibility());
	}

	/**
	 * Returns the first TextView, in depth-first child order, whose whole text equals the given
	 * text, or null when none does.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
