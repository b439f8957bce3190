/*
 * Walks a new user through creating a resume. Text fields are typed into, the birthday comes from
 * a DatePickerDialog, and list pickers are opened and a row tapped. City pickers are answered by
 * handing a result to the request they started. Saving finishes the screen and starts the modify
 * screen; the resume list then shows one page, and its preview shows every field. The second test
 * edits the basic info from the modify screen and waits for the static ResumeModifyActivity.resume
 * to carry the new name.
 */
package com.norronix.activity.mine;

import static com.norronix.activity.mine.ResumeFixture.*;
import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.norronix.activity.HTApplication;
import com.norronix.jobhunting.R;

/** Creating a resume from 我的简历 with every picker, and editing its basic info from the modify screen. */
@RunWith(RobolectricTestRunner.class)
public class ResumeCreateActivityTest {

	@Test
	public void createdResumeIsListedWithItsFields() throws Exception {
		newUser();
		ResumeMineActivity resumes = openResumes(0);
		resumes.findViewById(R.id.create_resume_button).performClick();
		ResumeCreateActivity create = open();
		loaded();
		type(create, R.id.resume_create_name, "赵小六");
		clickRow(create, R.id.resume_create_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May and the preview reads 1993-05-06.
		date.updateDate(1993, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		clickRow(create, R.id.resume_create_present_address); // city pickers belong to the city part: their answer is handed back
		// The answer is request code 1 with the Region for code 330100 under the city extra.
		shadowOf(create).receiveResult(started(), 1, new Intent().putExtra("city",
				((HTApplication) create.getApplication()).getOrmDateBaseHelper().getRegionDao().findByCode("330100")));
		pick(create, R.id.resume_create_education, "本科");
		pick(create, R.id.resume_create_working_experience, "1-3年");
		type(create, R.id.resume_create_phone, "13912345678");
		clickRow(create, R.id.resume_create_excepting_city);
		// The expected-city picker is answered with a key and value pair instead of a Region.
		shadowOf(create).receiveResult(started(), 1, new Intent().putExtra("LIST_ITEM_KEY", "330100").putExtra("LIST_ITEM_VALUE", "杭州市"));
		clickRow(create, R.id.resume_create_function);
		// The function choice has two levels, a category and then a job under it. The sub list's
		// back press and the first list's right button hand the choice back.
		Activity functions = open();
		tap(functions, R.id.Lv_Cities, "软件开发");
		Activity sub = open();
		tap(sub, R.id.Lv_Cities, "Java开发工程师");
		sub.onBackPressed();
		back(functions, sub);
		functions.findViewById(R.id.titlebar_rightbutton).performClick();
		back(create, functions);
		assertEquals("Java开发工程师", text(create, R.id.resume_create_function));
		pick(create, R.id.resume_create_excepting_salary, "5000-8000");
		((EditText) create.findViewById(R.id.resume_create_self_evaluation)).setText("热爱编程");
		create.findViewById(R.id.titlebar_rightbutton).performClick();
		// Saving finishes the create screen and starts the modify screen, whose intent is checked
		// next.
		waitFor(create::isFinishing);

		Intent modify = started();
		assertEquals("ACTION_MODIFY_RESUME", modify.getAction());
		back(resumes, create);
		// The new resume is the first and only page, and it is marked default.
		waitFor(() -> pages(resumes) == 1);
		assertEquals("我的简历1", text(page(resumes, 0), R.id.resume_name));
		assertEquals(View.VISIBLE, page(resumes, 0).findViewById(R.id.is_default_resume).getVisibility());
		assertEquals("对所有人公开", text(page(resumes, 0), R.id.resume_secret_status));
		assertEquals("60%", text(page(resumes, 0), R.id.resume_integrity_tv));

		page(resumes, 0).findViewById(R.id.tv_preview_resume).performClick();
		final Activity check = open();
		waitFor(() -> check.findViewById(R.id.r_name) != null);
		assertEquals("赵小六", text(check, R.id.r_name));
		assertEquals("1993-05-06", text(check, R.id.r_birthday));
		assertEquals("杭州市", text(check, R.id.r_address));
		assertEquals("本科", text(check, R.id.r_education));
		assertEquals("1-3年", text(check, R.id.r_work_life));
		assertEquals("13912345678", text(check, R.id.r_phone));
		// The preview's labels are read only after each section has been inflated, hence the waits
		// on their views.
		shadowOf((ListView) check.findViewById(R.id.resume_check_expand_list)).performItemClick(0); // folds 基本信息
		waitFor(() -> check.findViewById(R.id.function) != null);
		assertEquals("Java开发工程师", text(check, R.id.function));
		assertEquals("5000-8000", text(check, R.id.excepting_salary));
		assertEquals("热爱编程", text(check, R.id.self_evaluation));
	}

	@Test
	public void basicInfoEditShowsOnTheNextRead() throws Exception {
		addResume(newUser(), "销售简历");
		ResumeMineActivity resumes = openResumes(1);
		page(resumes, 0).findViewById(R.id.tv_modify_resume).performClick();
		ResumeModifyActivity modify = open();
		loaded();
		modify.findViewById(R.id.lyt_basic_info).performClick();
		ResumeCreateActivity edit = open();
		// Opened for editing from the modify screen, the form hides its job-intent section.
		assertEquals(View.GONE, edit.findViewById(R.id.inc_staff_puopose).getVisibility());
		// The name field already holds the name that addResume stored.
		assertEquals("王小明", ((EditText) ((LinearLayout) edit.findViewById(R.id.resume_create_name)).getChildAt(0)).getText().toString());
		type(edit, R.id.resume_create_name, "钱七");
		edit.findViewById(R.id.titlebar_rightbutton).performClick();
		// Saving waits for the answer before the left button leaves.
		loaded();
		edit.findViewById(R.id.titlebar_leftbutton).performClick();
		assertTrue(edit.isFinishing());
		back(modify, edit);
		// The modify screen reloads into the static resume on resume, so the new name shows up
		// there.
		waitFor(() -> ResumeModifyActivity.resume != null && "钱七".equals(ResumeModifyActivity.resume.getRealName()));
		assertEquals("已完善", text(modify, R.id.integrity_basic_info));
	}

	private static void type(Activity a, int field, String value) {
		((EditText) ((LinearLayout) a.findViewById(field)).getChildAt(0)).setText(value);
	}

	private static void pick(Activity create, int field, String label) {
		// Opens the row's list picker, taps the label and returns; the row must then show that
		// label.
		clickRow(create, field);
		Activity picker = open();
		tap(picker, R.id.Lv_Cities, label);
		back(create, picker);
		assertEquals(label, text(create, field));
	}
}
