/*
 * Runs one add, edit and delete cycle for work and for education experience, passing the row,
 * label and field ids each kind uses. A new user's resume starts with the label 未填写. Adding
 * through the list's add button creates one row, with dates from a DatePickerDialog, and tapping
 * the row edits it. The right button shows the delete buttons. The static
 * ResumeModifyActivity.resume is read to check that an edit replaced the entry and that deletion
 * left none.
 */
package com.norronix.activity.mine;

import static com.norronix.activity.mine.ResumeFixture.*;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronix.jobhunting.R;
import com.norronix.jobhunting.TestSupport;

/** Work and education experience of a resume: add, edit and delete from the modify screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class ResumeExperienceTest {

	@Test
	public void workExperienceAddEditDelete() throws Exception {
		cycle(R.id.lyt_work_exp, R.id.integrity_work_exp, R.id.work_exp_company_name, R.id.work_exp_positon_name,
				R.id.work_exp_start_time, "杭州测试科技有限公司", "测试工程师", "高级测试工程师");
	}

	@Test
	public void educationExperienceAddEditDelete() throws Exception {
		cycle(R.id.lyt_edu_exp, R.id.integrity_edu_exp, R.id.edu_exp_college_name, R.id.edu_exp_major,
				R.id.edu_exp_start_time, "浙江工业大学", "软件工程", "计算机应用");
	}

	private void cycle(int row, int label, int nameField, int secondField, int startField, String name, String second,
			String secondEdited) throws Exception {
		addResume(newUser(), "经历简历");
		ResumeMineActivity resumes = openResumes(1);
		page(resumes, 0).findViewById(R.id.tv_modify_resume).performClick();
		ResumeModifyActivity modify = open();
		loaded();
		assertEquals("未填写", text(modify, label));
		modify.findViewById(row).performClick();
		Activity list = open();
		final ListView rows = (ListView) list.findViewById(R.id.exp_list);

		list.findViewById(R.id.btn_add).performClick();
		Activity add = open();
		field(add, nameField).setText(name);
		field(add, secondField).setText(second);
		// Only the work form has a duty field.
		if (add.findViewById(R.id.work_exp_job_duty) != null) {
			((EditText) add.findViewById(R.id.work_exp_job_duty)).setText("负责自动化测试与持续集成。");
		}
		clickRow(add, startField);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 counts from 0, so it is March: the row reads 2015年03月到 in the first 9 characters
		// of its time text.
		date.updateDate(2015, 2, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		add.findViewById(R.id.titlebar_rightbutton).performClick();
		waitFor(add::isFinishing);
		back(list, add);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals(name, text(rows.getChildAt(0), R.id.name));
		assertEquals("2015年03月到", text(rows.getChildAt(0), R.id.time).substring(0, 9));

		org.robolectric.Shadows.shadowOf(rows).performItemClick(0);
		Activity edit = open();
		// The edit screen opens with the stored values already filled in.
		assertEquals(second, field(edit, secondField).getText().toString());
		field(edit, secondField).setText(secondEdited);
		edit.findViewById(R.id.titlebar_rightbutton).performClick();
		waitFor(edit::isFinishing);
		back(list, edit);
		// One entry in all means the edit replaced the first entry instead of adding another.
		waitFor(() -> ResumeModifyActivity.resume.getExperiences().size() + ResumeModifyActivity.resume.getEducations().size() == 1
				&& secondEdited.equals(second(ResumeModifyActivity.resume)));

		list.findViewById(R.id.titlebar_rightbutton).performClick();
		// The right button shows each row's delete button.
		waitFor(() -> rows.getChildAt(0).findViewById(R.id.btn_delete).isShown());
		// a delete that fails off the network leaves the buttons working
		TestSupport.offline(true);
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.offline(false);
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// The retry online removes the only row.
		waitFor(() -> rows.getAdapter().getCount() == 0);
		list.findViewById(R.id.titlebar_leftbutton).performClick();
		back(modify, list);
		// second returns null once neither list has an entry.
		waitFor(() -> ResumeModifyActivity.resume != null && second(ResumeModifyActivity.resume) == null);
		assertEquals("未填写", text(modify, label));
	}

	private static String second(com.model.ResumeDetail r) {
		// Returns the position of the first work entry, else the profession of the first education
		// entry, else null, so one check serves both kinds.
		if (!r.getExperiences().isEmpty()) {
			return r.getExperiences().get(0).getPosition();
		}
		return r.getEducations().isEmpty() ? null : r.getEducations().get(0).getProfession();
	}

	private static EditText field(Activity a, int id) {
		// As in the create form, the EditText is the row layout's first child.
		return (EditText) ((LinearLayout) a.findViewById(id)).getChildAt(0);
	}
}
