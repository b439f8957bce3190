/*
 * Each test starts from a new user with two resumes created straight on the server and the resume
 * list open, the first resume carrying the default badge. A test presses a button on one page,
 * checks that page at once, and then opens the list again through openResumes, which refetches it,
 * to show the server kept the change.
 */
package com.norronix.activity.mine;

import static com.norronix.activity.mine.ResumeFixture.*;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronix.jobhunting.R;

/** 我的简历 (mine tab, row 0): the pages of a user's two resumes and their refresh / default / publicity / delete buttons. */
@RunWith(RobolectricTestRunner.class)
public class ResumeMineActivityTest {

	private ResumeMineActivity resumes;
	private String pid;

	@Before
	public void setUp() throws Exception {
		// The order of the two addResume calls fixes the pages: 前端简历 at 0 and 测试简历 at 1.
		pid = newUser();
		addResume(pid, "前端简历");
		addResume(pid, "测试简历");
		resumes = openResumes(2);
	}

	@Test
	public void listShowsEachResumeAndRefreshDatesItToday() {
		View first = page(resumes, 0);
		assertEquals("前端简历", text(first, R.id.resume_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.is_default_resume).getVisibility());
		assertEquals("对所有人公开", text(first, R.id.resume_secret_status));
		assertEquals("测试简历", text(page(resumes, 1), R.id.resume_name));
		// Refresh stamps the page with today's date in yyyy-MM-dd form once the success toast
		// appears.
		first.findViewById(R.id.tv_refresh_resume).performClick();
		waitFor(() -> "简历刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DateFormat.format("yyyy-MM-dd", new Date()).toString(), text(first, R.id.resume_refresh_date));
	}

	@Test
	public void setDefaultMovesTheBadgeAndStays() {
		((ViewPager) resumes.findViewById(R.id.resume_view_pager)).setCurrentItem(1);
		// The pager is moved to page 1 first, so the button pressed belongs to the page on screen.
		page(resumes, 1).findViewById(R.id.tv_set_default_resume).performClick();
		waitFor(() -> page(resumes, 1).findViewById(R.id.is_default_resume).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, page(resumes, 0).findViewById(R.id.is_default_resume).getVisibility());
		// A second list, loaded afresh, must show the badge moved, not just the old screen's
		// views.
		ResumeMineActivity again = openResumes(2);
		assertEquals(View.VISIBLE, page(again, 1).findViewById(R.id.is_default_resume).getVisibility());
		assertEquals(View.INVISIBLE, page(again, 0).findViewById(R.id.is_default_resume).getVisibility());
	}

	@Test
	public void publicityChoiceIsShownAndStored() {
		page(resumes, 0).findViewById(R.id.tv_set_secret_resume).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the publicity choices is the one expected to read 完全保密; the positive button
		// then submits it.
		org.robolectric.Shadows.shadowOf(dialog).clickOnItem(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "完全保密".equals(text(page(resumes, 0), R.id.resume_secret_status)));
		assertEquals("完全保密", text(page(openResumes(2), 0), R.id.resume_secret_status));
	}

	@Test
	public void deleteAfterConfirmLeavesTheOtherResume() {
		page(resumes, 0).findViewById(R.id.tv_delete_resume).performClick();
		assertEquals("确认要删除该简历?", dialogMessage());
		// Button 0 of the confirm dialog is the one that deletes, as the test expects one page
		// left afterwards.
		pressDialogButton(0);
		waitFor(() -> pages(resumes) == 1);
		assertEquals("测试简历", text(page(resumes, 0), R.id.resume_name));
		assertEquals(1, pages(openResumes(1)));
	}

	@Test
	public void swipingForwardThroughFourResumes() {
		// Two more resumes make four pages, with 产品简历 last at index 3.
		addResume(pid, "运维简历");
		addResume(pid, "产品简历");
		ResumeMineActivity four = openResumes(4);
		ViewPager pager = (ViewPager) four.findViewById(R.id.resume_view_pager);
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i);
			// Each move idles the looper, so the pager can attach the new page before the next
			// step.
			idle();
		}
		assertEquals(3, pager.getCurrentItem());
		// Page 3 must be attached to the pager itself, not only built by the adapter.
		assertEquals(pager, page(four, 3).getParent());
		assertEquals("产品简历", text(page(four, 3), R.id.resume_name));
	}
}
