/*
 * Lets the user add a work-experience entry to the resume held in ResumeModifyActivity.resume, or
 * edit one of its entries, through a form of text fields and date pickers. onCreate picks the mode
 * from the intent action, init fills the fields and attaches listeners that mirror edits into the
 * string fields, and the save button runs isCompleteAndLegal before sending action 21 (add) or 22
 * (modify) through WorkExpAsyncTask. refresh receives the server reply, and on success returns
 * RESULT_OK and closes the screen. The isChanged flag, set by every edit, decides whether leaving
 * asks for confirmation first.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.WorkExpAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.WorkExp;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class WorkExpAddActivity extends CommonActivity {
	public static final String ACTION_ADD_WORKEXP = "ACTION_ADD_WORKEXP";
	public static final String ACTION_MODIFY_WORKEXP = "ACTION_MODIFY_WORKEXP";
	/**
	 * The entry being edited in modify mode; null in add mode, which leaves the form to start from
	 * the field defaults.
	 */
	private WorkExp workExp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		action = intent.getAction();
		// ResumeModifyActivity.resume must already be set when this screen opens, because both the
		// resume id and the edited entry are read from it.
		resumeID = ResumeModifyActivity.resume.getId();

		if (action.equals(ACTION_MODIFY_WORKEXP)) {
			// The "position" extra indexes the resume's experiences list, so it must be a valid
			// index into that list.
			workExp = ResumeModifyActivity.resume.getExperiences().get(intent.getExtras().getInt("position"));
		}

		if (action.equals(ACTION_ADD_WORKEXP)) {
			workExp = null;
		}

		setContentView(R.layout.resume_add_working_exp);
		init();

		// Reset after init because init's setText calls fire the text watchers, which set
		// isChanged even though the user has not edited anything yet.
		isChanged = false;
	}

	@Override
	public void refresh(ViewCommonResponse response) {
		super.refresh(response);
		// The loading dialog opened by addWorkExp or modWorkExp is closed on every reply, whether
		// or not the request succeeded.
		ProgressDialogUtil.close();

		switch (response.getAction()) {
		case 21:// 工作经历添加
			// Success needs both HTTP 200 and message code 10200; on any other reply the form
			// stays open with its edits kept, and only the toast is shown.
			if (200 == response.getHttpCode() && 10200 == response.getMsgCode()) {
				setResult(RESULT_OK);
				isChanged = false;
				// isChanged is cleared first, so leaving here does not bring up the
				// quit-confirmation dialog.
				onBackPressed();
			}
			showToast(response.getMessage());
			break;

		case 22:// 工作经历修改
			if (200 == response.getHttpCode() && 10200 == response.getMsgCode()) {
				setResult(RESULT_OK);
				isChanged = false;
				onBackPressed();
			}
			showToast(response.getMessage());
			break;

		default:
			break;
		}
	}

	public void onCleanTextClick(View view) {
		// Clears the EditText that is child 0 of the clear button's parent LinearLayout; the
		// button itself is child 1, whose visibility the text watchers toggle.
		editContent = (EditText) ((LinearLayout) view.getParent()).getChildAt(0);
		editContent.setText(R.string.empty);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChanged) {
				createQuitDialog().show();
			} else {
				onBackPressed();
			}

			// Returning true consumes the back key, so the quit dialog or onBackPressed is the
			// only exit path, and the result of super.onKeyDown is ignored.
			handled = true;
		}

		return handled;
	}

	private String action;
	private String resumeID;

	private boolean isChanged;

	/**
	 * Stays true while no date picker is open; onItemClick clears it and the dialog's dismiss
	 * listener sets it again, so repeated taps cannot stack pickers.
	 */
	private boolean isDone;
	private EditText editContent;
	private TextView textContent;

	private String comName;
	private String posName;
	private String startTime;
	private String jobDuty;

	private String endTime;

	private EditText comNameEditor;
	private EditText posNameEditor;
	private EditText jobDutyEditor;

	/**
	 * Company name: 5 to 20 characters, each an ASCII letter, a digit, a parenthesis or a CJK
	 * ideograph in the range u4e00 to u9fa5.
	 */
	private final String comNameReg = "^[a-zA-Z0-9\\(\\)\\u4e00-\\u9fa5]{5,20}$";
	/**
	 * Position name: 2 to 10 characters from letters, digits and the same CJK range, with no
	 * parentheses.
	 */
	private final String posNameReg = "^[a-zA-Z0-9\\u4e00-\\u9fa5]{2,10}$";
	/**
	 * The two alternatives together match any character, newlines included, so this only limits
	 * the duty text to 10 to 2000 characters.
	 */
	private final String jobDutyReg = "^([\\u4e00-\\u9fa5]|[^\\u4e00-\\u9fa5]){10,2000}$";
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Date defaultDate;

	{
		// New entries default to the current time as their end date, so the end picker opens on
		// today; init replaces this with the stored end date in modify mode.
		endTime = dateFormat.format(new Date());
		isChanged = false;
		isDone = true;
	}

	public void onItemClick(View view) {
		if (isDone) {
			isDone = false;
			// The clicked row's child 1 is a LinearLayout whose id tells start from end, and whose
			// child 0 is the TextView that shows the picked date.
			LinearLayout layout = (LinearLayout) ((LinearLayout) view).getChildAt(1);
			textContent = (TextView) layout.getChildAt(0);
			switch (layout.getId()) {
			case R.id.work_exp_start_time:
				// The picker opens on the date parsed from the current startTime by
				// ResumeCreateActivity.fromateDate.
				defaultDate = ResumeCreateActivity.fromateDate(startTime);

				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The deprecated Date constructor takes the year minus 1900 and a
						// zero-based month, which are the values the picker supplies, so the date
						// needs no further conversion.
						String tempStart = dateFormat.format(new Date(year - 1900, monthOfYear, dayOfMonth));

						// Picking the date already stored changes nothing and leaves isChanged as
						// it was.
						if ((startTime == null && tempStart != null) || !startTime.equals(tempStart)) {
							isChanged = true;
							startTime = tempStart;
							textContent.setText(startTime.substring(0, 10));
							textContent.setHint(null);
						}
					}
				};

				// getYear returns years since 1900, so adding 1900 gives back the calendar year
				// the picker expects; the month is zero-based on both sides.
				DatePickerDialog dateDialog = new DatePickerDialog(this, dateSetListener, defaultDate.getYear() + 1900, defaultDate.getMonth(), defaultDate.getDate());
				dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDone = true;
					}
				});

				dateDialog.setCanceledOnTouchOutside(false);
				dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDone = true;
					}
				});
				dateDialog.setCanceledOnTouchOutside(false);
				dateDialog.show();

				break;

			case R.id.work_exp_end_time:
				// Same flow as the start-date case, applied to endTime and the end-date row.
				defaultDate = ResumeCreateActivity.fromateDate(endTime);
				DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String tempEnd = dateFormat.format(new Date(year - 1900, monthOfYear, dayOfMonth));

						// As with the start date, only a different pick marks the form as changed
						// and updates the displayed yyyy-MM-dd text.
						if ((endTime == null && tempEnd != null) || !endTime.equals(tempEnd)) {
							isChanged = true;
							endTime = tempEnd;
							textContent.setText(endTime.substring(0, 10));
							textContent.setHint(null);
						}
					}
				};

				DatePickerDialog endDateDialog = new DatePickerDialog(this, endDateSetListener, defaultDate.getYear() + 1900, defaultDate.getMonth(), defaultDate.getDate());
				endDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDone = true;
					}
				});

				endDateDialog.setCanceledOnTouchOutside(false);
				endDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDone = true;
					}
				});
				endDateDialog.setCanceledOnTouchOutside(false);
				endDateDialog.show();

				break;

			default:
				break;
			}
		}
	}

	private void init() {
		// Copies the stored entry into the string fields before the editors are filled, so the
		// setText calls below show the existing values.
		if (workExp != null) {
			comName = workExp.getCompanyName();
			posName = workExp.getPosition();
			startTime = workExp.getStartDate();
			endTime = workExp.getEndDate();
			jobDuty = workExp.getWorkDescription();
		}

		ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_leftbutton);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChanged) {
					createQuitDialog().show();
				} else {
					onBackPressed();
				}

			}
		});

		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.person_working_experience));

		TextView rightBtn = (TextView) findViewById(R.id.titlebar_rightbutton);
		rightBtn.setText(R.string.save);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving happens only after every check in isCompleteAndLegal passes; on a failure
				// that method shows its own alert.
				if (isCompleteAndLegal()) {
					if (action.equals(ACTION_ADD_WORKEXP)) {
						addWorkExp();
					}

					if (action.equals(ACTION_MODIFY_WORKEXP)) {
						modWorkExp();
					}
				}
			}
		});

		comNameEditor = (EditText) ((LinearLayout) findViewById(R.id.work_exp_company_name)).getChildAt(0);
		comNameEditor.setEms(8);
		comNameEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable e) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isChanged = true;
				comName = comNameEditor.getText().toString();
				// An empty field shows its hint and hides the clear button at child 1, and a
				// non-empty one shows the button.
				if (comName == null || comName.length() <= 0) {
					comNameEditor.setEllipsize(TextUtils.TruncateAt.START);
					((LinearLayout) comNameEditor.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
				} else {
					comNameEditor.setEllipsize(null);
					((LinearLayout) comNameEditor.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
				}
			}
		});
		comNameEditor.setHint(getString(R.string.hint_editor, getString(R.string.company_name)));
		comNameEditor.setText(comName);

		posNameEditor = (EditText) ((LinearLayout) findViewById(R.id.work_exp_positon_name)).getChildAt(0);
		posNameEditor.setEms(8);
		posNameEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable e) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isChanged = true;
				posName = posNameEditor.getText().toString();

				if (posName == null || posName.length() <= 0) {
					posNameEditor.setEllipsize(TextUtils.TruncateAt.START);
					((LinearLayout) posNameEditor.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
				} else {
					posNameEditor.setEllipsize(null);
					((LinearLayout) posNameEditor.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
				}
			}
		});

		posNameEditor.setHint(getString(R.string.hint_editor, getString(R.string.positon_name)));
		posNameEditor.setText(posName);

		TextView text = (TextView) ((LinearLayout) findViewById(R.id.work_exp_start_time)).getChildAt(0);
		// Values shorter than 10 characters cannot hold a full yyyy-MM-dd date, so they are shown
		// as they are with the selector hint; longer ones are cut to their date part.
		if (startTime == null || startTime.length() <= 9) {
			text.setText(startTime);
			text.setHint(getString(R.string.hint_selector, getString(R.string.start_time)));
		} else {
			text.setText(startTime.substring(0, 10));
			text.setHint(null);
		}

		text = (TextView) ((LinearLayout) findViewById(R.id.work_exp_end_time)).getChildAt(0);
		if (endTime == null || endTime.length() <= 9) {
			text.setText(endTime);
			text.setHint(getString(R.string.hint_selector, getString(R.string.end_time)));
		} else {
			text.setText(endTime.substring(0, 10));
			text.setHint(null);
		}

		jobDutyEditor = (EditText) findViewById(R.id.work_exp_job_duty);
		jobDutyEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable e) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isChanged = true;
				jobDuty = jobDutyEditor.getText().toString();
			}
		});

		jobDutyEditor.setHint("请输入工作描述");
		jobDutyEditor.setText(jobDuty);

		// hide the soft keyboard while the form is scrolled
		((ScrollView) findViewById(R.id.work_exp_list)).setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard for the first active editor, checked in order company,
				// position, duty, only on drag moves and not on taps.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager.isActive(comNameEditor)) {
						inputManager.hideSoftInputFromWindow(comNameEditor.getWindowToken(), 0);
					} else {
						if (inputManager.isActive(posNameEditor)) {
							inputManager.hideSoftInputFromWindow(posNameEditor.getWindowToken(), 0);
						} else {
							if (inputManager.isActive(jobDutyEditor)) {
								inputManager.hideSoftInputFromWindow(jobDutyEditor.getWindowToken(), 0);
							}
						}
					}
				}
				// Returning false lets the ScrollView handle the touch itself, so scrolling still
				// works.
				return false;
			}
		});
	}

	private void addWorkExp() {
		BaseRequest request = new BaseRequest();
		request.setAction(21);
		request.setParam("resumeID", resumeID);
		request.setParam("companyName", comName);
		request.setParam("position", posName);
		// Only the yyyy-MM-dd part is sent; isCompleteAndLegal has already checked that both times
		// hold at least 10 characters.
		request.setParam("startDate", startTime.substring(0, 10));
		request.setParam("endDate", endTime.substring(0, 10));
		request.setParam("workDescription", jobDuty);

		new WorkExpAsyncTask(this).execute(request);
		// The progress dialog stays up until refresh closes it when the task reports back.
		showDataLoadingDialog();
	}

	private void modWorkExp() {
		BaseRequest request = new BaseRequest();
		request.setAction(22);

		request.setParam("resumeID", resumeID);
		// Modify requests add the id of the existing entry, which exists only in modify mode,
		// where workExp is set.
		request.setParam("id", workExp.getId());
		request.setParam("companyName", comName);
		request.setParam("position", posName);
		request.setParam("startDate", startTime.substring(0, 10));
		request.setParam("endDate", endTime.substring(0, 10));
		request.setParam("workDescription", jobDuty);

		new WorkExpAsyncTask(this).execute(request);
		showDataLoadingDialog();
	}

	/**
	 * Checks fields in form order and stops at the first failure, showing one alert, tied where
	 * possible to the view at fault, so the user fixes one field at a time.
	 */
	private boolean isCompleteAndLegal() {
		boolean legal = false;
		if (comName == null || comName.length() == 0) {
			createAlertMessage("公司名称未填写", comNameEditor).show();
		} else {
			if (!comName.matches(comNameReg)) {
				createAlertMessage(getString(R.string.warning_company_name), comNameEditor).show();
			} else {
				if (posName == null || posName.length() == 0) {
					createAlertMessage("职位名称未填写", posNameEditor).show();
				} else {
					if (!posName.matches(posNameReg)) {
						createAlertMessage(getString(R.string.warning_position_name), posNameEditor).show();
					} else {
						if (startTime == null || startTime.length() < 10) {
							createAlertMessage(getString(R.string.hint_selector, getString(R.string.start_time)), findViewById(R.id.work_exp_start_time)).show();
						} else {
							if (endTime == null || endTime.length() < 10) {
								createAlertMessage(getString(R.string.hint_selector, getString(R.string.end_time)), findViewById(R.id.work_exp_end_time)).show();
							} else {
								// Both times use the same zero-padded pattern, so comparing the
								// strings character by character matches comparing the dates;
								// equal dates pass.
								if (endTime.compareToIgnoreCase(startTime) < 0) {
									createAlertMessage("结束时间不能小于开始时间", null).show();
								} else {
									if (jobDuty == null || jobDuty.length() == 0) {
										createAlertMessage("工作内容未填写", jobDutyEditor).show();
									} else {
										if (!jobDuty.matches(jobDutyReg)) {
											createAlertMessage(getString(R.string.warning_job_duty), jobDutyEditor).show();
										} else {
											legal = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return legal;
	}

}
