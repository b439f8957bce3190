/*
 * Lets the user add a new education entry to a resume or edit an existing one, choosing the mode
 * from the intent action. In modify mode the entry is read, by its "position" extra, from the
 * resume held statically by ResumeModifyActivity, and init copies its fields into the form. Text
 * watchers and date-picker listeners keep collegeName, major, startTime and endTime in step with
 * the screen and set isChanged, which decides whether leaving asks for confirmation. Saving
 * validates with isCompleteAndLegal, then sends action 31 (add) or 32 (modify) through
 * EducationExpAsyncTask; refresh handles the reply and closes the screen with RESULT_OK on
 * success.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.EducationExpAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.EducationExp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 简历内新增教育经历 1.进入页面有默认时间 2.结束时间不能小于开始时间
 */
public class EducationExpAddActivity extends CommonActivity {
    /**
     * Entry being edited; it is null in add mode, which makes init leave the form fields at their
     * defaults.
     */
    private EducationExp eduExp;
    private EditText colNameEdit;
    private EditText majorEdit;

    private String action; // 修改或添加教育经历时用此String区分

    public final static String ACTION_MODIFY_EDUXP = "ACTION_MODIFY_EDUXP";
    public final static String ACTION_ADD_EDUXP = "ACTION_ADD_EDUXP";
    /**
     * Read from the static resume in onCreate and sent with every add or modify request.
     */
    private String resumeID;

    /**
     * School names must be 4 to 20 characters, each an ASCII letter, digit, parenthesis or CJK
     * ideograph in U+4E00–U+9FA5; a four-ideograph name passes, a two-ideograph one fails.
     */
    private final String collegeReg = "^[a-zA-Z0-9\\(\\)\\u4e00-\\u9fa5]{4,20}$";
    /**
     * Majors allow the same letters, digits and ideographs but no parentheses, 2 to 10 characters
     * long, so a two-ideograph major passes here though it would fail collegeReg.
     */
    private final String majorReg = "^[a-zA-Z0-9\\u4e00-\\u9fa5]{2,10}$";

    // 教育经历item check项
    private String collegeName, major, startTime;
    /**
     * Set to the text view of the row last tapped in onItemClick, so the picker listener writes
     * the chosen date into that row.
     */
    private TextView textContent;

    // 选择日期
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    // 结束时间默认为当前时间
    private String endTime = dateFormat.format(new Date());
    /**
     * Date the next picker opens on, built by ResumeCreateActivity.fromateDate from the stored
     * start or end string.
     */
    private Date defaultDate;
    private EditText editContent;
    /**
     * True once the user has touched any field; the back key and the back button then show the
     * quit dialog instead of leaving.
     */
    private boolean isChanged = false;
    /**
     * Guards onItemClick so a second tap cannot open another date picker; each picker's dismiss
     * listener sets it back to true.
     */
    private boolean isDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.action = intent.getAction();
        // ResumeModifyActivity.resume must already hold the resume being edited before this screen
        // starts, since its id is read here.
        this.resumeID = ResumeModifyActivity.resume.getId();

        // The "position" extra indexes the resume's education list, the same index the list screen
        // puts on the intent.
        if (action.equals(ACTION_MODIFY_EDUXP)) {
            eduExp = ResumeModifyActivity.resume.getEducations().get(intent.getExtras().getInt("position"));
        }
        if (action.equals(ACTION_ADD_EDUXP)) {
            eduExp = null;
        }

        setContentView(R.layout.resume_add_edu_exp);
        // init runs after setContentView because it looks up every view by id.
        init();
        // Filling the edit texts in init fires their watchers, which set isChanged; clearing it
        // here lets an untouched form close without the quit dialog.
        isChanged = false;
    }

    @Override
    public void refresh(ViewCommonResponse data) {
        super.refresh(data);
        ProgressDialogUtil.close();
        // Action 31 is the add request and 32 the modify request, built by addEducationExp and
        // modEducationExp.
        switch (data.getAction()) {
            // 增加教育经历
            case 31:
                // Success needs both HTTP 200 and message code 10200; the server message is shown
                // in either outcome.
                if (200 == data.getHttpCode()
                        && 10200 == data.getMsgCode()) {
                    setResult(RESULT_OK);
                    isChanged = false;
                    onBackPressed();
                }
                showToast(data.getMessage());
                break;
            // 修改教育经历
            case 32:
                if (200 == data.getHttpCode()
                        && 10200 == data.getMsgCode()) {
                    setResult(RESULT_OK);
                    isChanged = false;
                    onBackPressed();
                }
                showToast(data.getMessage());
                break;
        }

    }

    // 清空按钮
    public void onCleanTextClick(View v) {
        // Clears the edit text that is the first child of the tapped button's row; the text change
        // runs that field's watcher, which updates the stored value and makes the row's second
        // child invisible.
        editContent = (EditText) ((LinearLayout) v.getParent()).getChildAt(0);
        editContent.setText(R.string.empty);
    }

    // 监听返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        boolean consumed = false;

        // Only the back key is consumed; other keys return false after the superclass has seen
        // them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChanged) {
                createQuitDialog().show();
            } else {
                onBackPressed();
            }
            consumed = true;
        }

        return consumed;
    }

    // item listener
    public void onItemClick(View v) {
        if (isDone) {
            isDone = false;
            LinearLayout row = (LinearLayout) v;
            // The tapped row's second child is the layout whose id picks the start or end case and
            // whose first child shows the date.
            LinearLayout layout = (LinearLayout) row.getChildAt(1);
            textContent = (TextView) layout.getChildAt(0);
            DatePickerDialog dateDia;
            switch (layout.getId()) {
            // 选择开始时间
                case R.id.edu_exp_start_time:
                    defaultDate = ResumeCreateActivity.fromateDate(startTime);

                    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                int dayOfMonth) {
                            // Date(year - 1900, month, day) takes the picker's zero-based month as
                            // is, and the format adds midnight; choosing 1 September 2015 arrives
                            // as (2015, 8, 1) and gives "2015-09-01 00:00:00".
                            String tempStart = dateFormat
                                    .format(new Date(year - 1900, monthOfYear, dayOfMonth));
                            // Because && binds tighter than ||, a null startTime takes the first
                            // branch and equals is never called on it; picking the date already
                            // stored leaves isChanged untouched.
                            if (startTime == null && tempStart != null
                                    || !startTime.equals(tempStart)) {
                                isChanged = true;
                                startTime = tempStart;
                            }
                            // Only the yyyy-MM-dd part is shown.
                            textContent.setText(startTime.substring(0, 10));
                            textContent.setHint(null);
                        }
                    };

                    // Date years are offset by 1900, so 1900 is added back to open the picker on
                    // the stored date.
                    dateDia = new DatePickerDialog(this, startDateListener,
                            defaultDate.getYear() + 1900,
                            defaultDate.getMonth(),
                            defaultDate.getDate());

                    dateDia.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isDone = true;
                        }
                    });

                    // Touches outside do not close the dialog; any dismissal runs the listener
                    // that re-arms isDone.
                    dateDia.setCanceledOnTouchOutside(false);
                    dateDia.show();
                    break;
                // 选择结束时间
                case R.id.edu_exp_end_time:
                    // The end date may be any day here; its order against the start date is
                    // checked only on save, in isCompleteAndLegal.
                    defaultDate = ResumeCreateActivity.fromateDate(endTime);

                    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                int dayOfMonth) {
                            String tempEnd = dateFormat
                                    .format(new Date(year - 1900, monthOfYear, dayOfMonth));

                            // Same null-safe change test as the start picker.
                            if (endTime == null && tempEnd != null
                                    || !endTime.equals(tempEnd)) {
                                isChanged = true;
                                endTime = tempEnd;
                            }
                            textContent.setText(endTime.substring(0, 10));
                            textContent.setHint(null);
                        }
                    };

                    dateDia = new DatePickerDialog(this, endDateListener,
                            defaultDate.getYear() + 1900,
                            defaultDate.getMonth(),
                            defaultDate.getDate());

                    dateDia.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isDone = true;
                        }
                    });

                    dateDia.setCanceledOnTouchOutside(false);
                    dateDia.show();
                    break;
                default:
                    break;
            }
        }
    }

    private void init() {

        // In add mode the fields keep their defaults: school, major and start time null, end time
        // today.
        if (eduExp != null) {
            collegeName = eduExp.getSchoolName();
            major = eduExp.getProfession();
            startTime = eduExp.getStartDate();
            endTime = eduExp.getEndDate();
        }
        // back button
        ImageButton backBtn = (ImageButton) findViewById(R.id.titlebar_leftbutton);
        // Same confirm-before-leaving rule as the back key in onKeyDown.
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isChanged) {
                    createQuitDialog().show();
                } else {
                    onBackPressed();
                }
            }
        });
        // title
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        title.setText(getString(R.string.education_experience));
        // save button
        TextView saveBtn = (TextView) findViewById(R.id.titlebar_rightbutton);
        saveBtn.setText(R.string.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails; isCompleteAndLegal has already shown the
                // alert.
                if (isCompleteAndLegal()) {
                    if (action.equals(ACTION_ADD_EDUXP)) {
                        addEducationExp();
                    }
                    if (action.equals(ACTION_MODIFY_EDUXP)) {
                        modEducationExp();
                    }
                }
            }
        });

        // 学校名称
        colNameEdit = (EditText) ((LinearLayout) findViewById(R.id.edu_exp_college_name)).getChildAt(
                0);
        colNameEdit.setEms(8);
        colNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change, including the one init makes when filling the field, marks the
                // form changed; onCreate clears the flag afterwards.
                isChanged = true;
                collegeName = colNameEdit.getText().toString();
                // A non-empty field shows the row's second child and drops ellipsizing; an empty
                // one makes that child invisible, keeping its space, and truncates at the start.
                if (null != collegeName && collegeName.length() > 0) {
                    colNameEdit.setEllipsize(null);
                    ((LinearLayout) colNameEdit.getParent()).getChildAt(1).setVisibility(
                            View.VISIBLE);
                } else {
                    colNameEdit.setEllipsize(TextUtils.TruncateAt.START);
                    ((LinearLayout) colNameEdit.getParent()).getChildAt(1).setVisibility(
                            View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        colNameEdit.setHint(getString(R.string.hint_editor, getString(R.string.college_name)));
        // Set after the watcher is attached, so the watcher copies the value back into collegeName
        // and sets the row's look.
        colNameEdit.setText(collegeName);

        // 专业名称
        majorEdit = (EditText) ((LinearLayout) findViewById(R.id.edu_exp_major)).getChildAt(0);
        majorEdit.setEms(8);
        majorEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the school-name watcher, keeping major in step with its field.
                isChanged = true;
                major = majorEdit.getText().toString();
                if (null != major && major.length() > 0) {
                    majorEdit.setEllipsize(null);
                    ((LinearLayout) majorEdit.getParent()).getChildAt(1).setVisibility(
                            View.VISIBLE);
                } else {
                    majorEdit.setEllipsize(TextUtils.TruncateAt.START);
                    ((LinearLayout) majorEdit.getParent()).getChildAt(1).setVisibility(
                            View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        majorEdit.setHint(getString(R.string.hint_major));
        majorEdit.setText(major);

        // 起始时间
        TextView text = null;

        LinearLayout layout = (LinearLayout) findViewById(R.id.edu_exp_start_time);
        text = (TextView) layout.getChildAt(0);
        // Stored dates of ten or more characters show their first ten; a 7-character year-month
        // such as "2015-09" becomes "2015-09-01", so the later substring(0, 10) calls and the
        // length check in isCompleteAndLegal work on it.
        if (null != startTime && startTime.length() > 9) {
            text.setText(startTime.substring(0, 10));
            text.setHint(null);
        } else if (null != startTime && startTime.length() == 7) {
            startTime += "-01";
            text.setText(startTime);
            text.setHint(null);
        } else {
            // Anything else, including null, shows an empty value with the start-time selector
            // hint.
            text.setText("");
            text.setHint(getString(R.string.hint_selector, getString(R.string.start_time)));
        }

        // 结束时间
        layout = (LinearLayout) findViewById(R.id.edu_exp_end_time);
        text = (TextView) layout.getChildAt(0);
        // Same handling for the end date; in add mode it holds today's 19-character timestamp and
        // takes the first branch.
        if (null != endTime && endTime.length() > 9) {
            text.setText(endTime.substring(0, 10));
            text.setHint(null);
        } else if (null != endTime && endTime.length() == 7) {
            endTime += "-01";
            text.setText(endTime);
            text.setHint(null);
        } else {
            text.setText("");
            text.setHint(getString(R.string.hint_selector, getString(R.string.end_time)));
        }
    }

    // 打出增加教育信息请求
    private void addEducationExp() {
        // Dates are cut to yyyy-MM-dd; isCompleteAndLegal has already ensured both are at least
        // ten characters.
        BaseRequest request = new BaseRequest();
        request.setAction(31);
        request.setParam("resumeID", resumeID);
        request.setParam("schoolName", collegeName);
        request.setParam("profession", major);
        request.setParam("startDate", startTime.substring(0, 10));
        request.setParam("endDate", endTime.substring(0, 10));
        // The loading dialog opened after this is closed in refresh.
        new EducationExpAsyncTask(this).execute(request);
        showDataLoadingDialog();
    }

    // 修改教育信息请求
    private void modEducationExp() {
        BaseRequest request = new BaseRequest();
        request.setAction(32);
        request.setParam("resumeID", resumeID);
        // Modify mode only: eduExp is non-null there and its id names the record to update.
        request.setParam("id", eduExp.getId());
        request.setParam("schoolName", collegeName);
        request.setParam("profession", major);
        request.setParam("startDate", startTime.substring(0, 10));
        request.setParam("endDate", endTime.substring(0, 10));
        new EducationExpAsyncTask(this).execute(request);
        showDataLoadingDialog();
    }

    // 检测教育经历的完整性和合法性
    private boolean isCompleteAndLegal() {
        // Checks run in a fixed order and stop at the first failure, showing one alert given the
        // offending view; legal stays false until every check passes.
        boolean legal = false;
        if (collegeName == null || collegeName.length() == 0) {
            createAlertMessage("学校名称未填写", colNameEdit).show();
            return legal;
        }
        if (!collegeName.matches(collegeReg)) {
            createAlertMessage(getString(R.string.warning_colleger_name), colNameEdit).show();
            return legal;
        }

        if (major == null || major.length() == 0) {
            createAlertMessage("专业名称未填写", majorEdit).show();
            return legal;
        }
        if (!major.matches(majorReg)) {
            createAlertMessage(getString(R.string.warning_major), majorEdit).show();
            return legal;
        }

        // A stored date needs the ten yyyy-MM-dd characters; init pads 7-character values, so only
        // missing or otherwise short ones fail here.
        if (startTime == null || startTime.length() < 10) {
            createAlertMessage(getString(R.string.hint_selector, getString(R.string.start_time)),
                    findViewById(R.id.edu_exp_start_time)).show();
            return legal;
        }

        if (endTime == null || endTime.length() < 10) {
            createAlertMessage(getString(R.string.hint_selector, getString(R.string.end_time)),
                    findViewById(R.id.edu_exp_end_time)).show();
            return legal;
        }
        // Text comparison works as date comparison because both strings start with zero-padded
        // yyyy-MM-dd. Only those ten characters are compared, so equal dates are allowed whatever
        // follows them.
        if (endTime.substring(0, 10).compareToIgnoreCase(startTime.substring(0, 10)) < 0) {
            // No view is passed for this alert because the error concerns both date rows.
            createAlertMessage("结束时间不能小于开始时间", null).show();
            return legal;
        }

        legal = true;
        return legal;
    }
}
