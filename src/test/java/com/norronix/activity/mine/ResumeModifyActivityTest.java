/*
 * Tests the screen that edits one resume, opened from its page in the resume list. Native graphics
 * mode gives bitmaps real pixels for the head-image test. Each test starts with one resume named
 * 运营简历 and the modify screen opened through open, so its start request is recorded and back can
 * later return its result. Changes made on sub-screens reach modify only when back hands their
 * result over, and reach the list only after modify is handed back to resumes.
 */
package com.norronix.activity.mine;

import static com.norronix.activity.mine.ResumeFixture.*;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** The modify screen of a resume, opened by 修改简历 on its page: rename and head image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResumeModifyActivityTest {

	private ResumeMineActivity resumes;
	private ResumeModifyActivity modify;

	@Before
	public void setUp() throws Exception {
		// The new user's id goes straight into addResume; a single resume makes the list show one
		// page.
		addResume(newUser(), "运营简历");
		resumes = openResumes(1);
		page(resumes, 0).findViewById(R.id.tv_modify_resume).performClick();
		modify = open();
		// The name field is filled only after the loading dialog closes, so it is read after
		// loaded.
		loaded();
		assertEquals("运营简历", text(modify, R.id.m_resume_name));
	}

	@Test
	public void renameShowsHereAndInTheList() {
		Activity rename = openRename();
		nameField(rename).setText("运营总监简历");
		rename.findViewById(R.id.titlebar_rightbutton).performClick();
		// The rename screen finishes itself once the server accepts the name; only then does it
		// have a result to return.
		waitFor(rename::isFinishing);
		// back is what shows the new name on modify; without it the old name would stay.
		back(modify, rename);
		waitFor(() -> "运营总监简历".equals(text(modify, R.id.m_resume_name)));
		modify.findViewById(R.id.titlebar_leftbutton).performClick();
		back(resumes, modify);
		waitFor(() -> "运营总监简历".equals(text(page(resumes, 0), R.id.resume_name)));
	}

	@Test
	public void oneCharacterNameIsRefused() {
		Activity rename = openRename();
		// A one-character name is refused locally with the warning dialog, the screen stays open,
		// and a fresh list shows the name unchanged on the server.
		nameField(rename).setText("A");
		rename.findViewById(R.id.titlebar_rightbutton).performClick();
		assertEquals(rename.getString(R.string.warning_resumename), dialogMessage());
		assertFalse(rename.isFinishing());
		assertEquals("运营简历", text(page(openResumes(1), 0), R.id.resume_name));
	}

	@Test
	public void uploadedHeadImageIsShown() {
		modify.findViewById(R.id.m_modify_head_img).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		choose.findViewById(R.id.method_use_album).performClick();
		// started takes the album request off the queue so it can be answered below.
		Intent album = started();
		assertEquals("android.intent.action.GET_CONTENT", album.getAction());
		Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 60, 40));
		// An 80 by 80 bitmap under the "data" extra is returned as RESULT_OK for the album
		// request, which leads the screen to upload it.
		shadowOf(modify).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> modify.getString(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
		final ImageView head = (ImageView) modify.findViewById(R.id.m_resume_head_img);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() > 0);
	}

	@Test
	public void rowsWaitForTheResumeWhenItCannotBeFetched() {
		modify.findViewById(R.id.titlebar_leftbutton).performClick();
		// The network is cut before the second modify screen opens, so its resume fetch fails.
		TestSupport.offline(true);
		page(resumes, 0).findViewById(R.id.tv_modify_resume).performClick();
		ResumeModifyActivity again = open();
		waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
		// Every row that leads to a sub-screen is tapped; since none may start one, the queue must
		// stay empty.
		for (int row : new int[] {R.id.btn_modify_name, R.id.lyt_basic_info, R.id.lyt_staff_purpose, R.id.lyt_work_exp, R.id.lyt_edu_exp})
			again.findViewById(row).performClick();
		assertNull(started());
		TestSupport.offline(false);
	}

	private Activity openRename() {
		modify.findViewById(R.id.btn_modify_name).performClick();
		Activity rename = open();
		assertEquals("运营简历", nameField(rename).getText().toString());
		return rename;
	}

	private static EditText nameField(Activity rename) {
		// The name field sits as child 0 inside the resume_name_modify layout.
		return (EditText) ((LinearLayout) rename.findViewById(R.id.resume_name_modify)).getChildAt(0);
	}
}
