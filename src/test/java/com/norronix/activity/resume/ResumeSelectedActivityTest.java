/*
 * Drives ResumeSelectedActivity against the server. A fresh user gets two resumes and one earlier
 * application. The screen opens with a Position whose id is 1003. The test taps the resume named
 * 投递简历, confirms the dialog and waits for the 申请成功 toast. Last, it reads the completion label of
 * list child 1.
 */
package com.norronix.activity.resume;

import static com.norronix.activity.mine.ResumeFixture.*;
import static com.norronix.jobhunting.TestSupport.start;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.http.HttpUtil;
import com.model.Position;
import com.norronix.jobhunting.R;

/** Choosing a resume to apply for a position (extra "position"); nothing in the app starts this screen yet. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSelectedActivityTest {

	@Test
	public void appliesWithTheChosenResume() throws Exception {
		// newUser returns the pid that keys every later request and URL in this test.
		String pid = newUser();
		addResume(pid, "默认简历");
		addResume(pid, "投递简历");
		// the server asks for an ID card once per user; JobDetail's dialog stores it the same way
		HttpUtil.post("http://www.jobportal.example:9050/JobHunting/userPosition/positionApplyHistory/personal/" + pid,
				map("pid", pid, "positionID", "1001", "resumeID", "", "idcard", "330106199203041234"));
		Position position = new Position();
		position.setId("1003");
		final ResumeSelectedActivity select = (ResumeSelectedActivity) start(new Intent(RuntimeEnvironment.getApplication(),
				ResumeSelectedActivity.class).putExtra(ResumeSelectedActivity.INTENT_POSITION, position), null);
		// Selecting the row only asks for confirmation; the application goes out after the
		// dialog's positive button is pressed.
		tap(select, R.id.Lv_Resumes, "投递简历");
		// The newest dialog is the confirmation that the tap opened.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// waitFor polls because the toast appears only once the request has returned.
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("完成度60%", text(((ListView) select.findViewById(R.id.Lv_Resumes)).getChildAt(1), R.id.Tv_Process));
	}
}
