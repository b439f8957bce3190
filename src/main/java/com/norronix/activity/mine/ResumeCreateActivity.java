/*
 * Collects the basic profile fields and job preferences of a résumé, checks them, and sends them
 * as a create or modify request. The intent action picks the mode. Create loads the user profile
 * from the server. Either modify action copies the values from the static résumé held by
 * ResumeModifyActivity. Picker screens return their choices through onActivityResult, text fields
 * update the state fields through TextWatchers, and refresh handles every server reply. The
 * isChanged flag records unsaved edits so that back navigation can ask before leaving, and isDone
 * lets only one picker open at a time.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.city.CityHaveAllActivity;
import com.norronix.activity.city.MultiCityActivity;
import com.norronix.activity.resume.EduSelectActivity;
import com.norronix.activity.resume.ExpSelectActivity;
import com.norronix.activity.resume.MultiPropertySelectActivity;
import com.norronix.activity.resume.SalarySelectActivity;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.SimpleParam;
import com.model.UserProfile;
import com.model.db.City;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ResumeCreateActivity extends CommonActivity {
	/**
	 * Intent actions that choose the mode. Both modify actions fill the form from
	 * ResumeModifyActivity.resume, and each hides one half of the form.
	 */
	public static final String ACTION_CREATE_RESUME = "ACTION_CREATE_RESUME";
	public static final String ACTION_MODIFY_RESUME_BASICINF = "ACTION_MODIFY_RESUME_BASICINF";
	public static final String ACTION_MODIFY_RESUME_STAFF = "ACTION_MODIFY_RESUME_STAFF";
	/**
	 * Compared with equals in initView, onStart, onBtnSaveResumeClick and setParams; it is set to
	 * an empty string when there is no intent.
	 */
	private String action;

	/**
	 * Shared formatter for birthdays chosen in the date picker, for example 1990, month index 4,
	 * day 12 gives "1990-05-12".
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Accepts two to four characters from the range U+4E00 to U+9FA5 and nothing else, so Latin
	 * letters or spaces fail.
	 */
	private final String nameReg = "^[\\u4e00-\\u9fa5]{2,4}$";
	/**
	 * Each repetition matches a character in the range or any character outside it, so in effect
	 * the check only limits the text to at most 200 characters.
	 */
	private final String selfEvalReg = "^([\\u4e00-\\u9fa5]|[^\\u4e00-\\u9fa5]|[,.;!?\uff0c\uff0e\uff1b\uff01\uff1f \u3000]){0,200}$";
	/**
	 * An 11-digit number whose first two digits are 13, 15, 17 or 18; for example "13812345678" is
	 * 2 plus 9 digits and passes.
	 */
	private final String phoneReg = "^((13)|(15)|(18)|(17))\\d{9}$";
	// 填写到工作经验组件中
	private TextView experienceView;
	// 填写到最高教育组件中
	private TextView educationView;

	// 填充到期望职位类别组件中
	private TextView expFunctionView;
	// 填充到期望城市组件中
	private TextView expCityView;
	// 填写到期望薪资组件中
	private TextView salaryView;
	// 个人信息
	private String resumeName;
	/**
	 * Form state that is validated and sent; the views display it, and TextWatchers, pickers and
	 * the radio group write it.
	 */
	private String name = null;
	private String gender = null;
	private String birthday = null;
	private String add = null;
	/**
	 * degree, workExp and expSalary hold the same text the views show; they are turned back into
	 * codes with "name" only when setParams builds the request.
	 */
	private String degree = null;
	private String workExp = null;

	private String phone = null;
	// 期望参数
	private String selfEval;
	/**
	 * expCitys and expFunction hold comma-joined codes, passed back to the multi-select screens so
	 * that earlier choices stay selected.
	 */
	private String expCitys;
	private String expFunction;
	private String expSalary;

	/**
	 * False while a picker is open; cleared in onItemClick and set again in onActivityResult or
	 * when the date dialog is dismissed, which blocks double taps from opening two pickers.
	 */
	private boolean isDone = true;
	/**
	 * The value view of the row tapped most recently; pickers that return later write into the
	 * view field assigned from it.
	 */
	private TextView textContent;
	private EditText editContent;
	/**
	 * Unsaved-edit flag checked by both back paths to show the quit dialog instead of leaving at
	 * once.
	 */
	private boolean isChanged = false;
	private EditText nameEditor;
	private EditText phoneEditor;
	private EditText selfEvalEmpEditor;
	private RadioGroup rg_gender;
	private TextView addView;

	private ScrollView scroll;
	// 字典表数据库访问接口
	private DictionaryDao dictionaryDao;
	// 地区字典表数据库访问接口
	private RegionDao regionDao;
	// 职位类别字典表数据库访问接口
	private FunctionDao functionDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		action = intent != null ? intent.getAction() : "";
		if (intent != null && intent.getExtras() != null) {
			resumeName = intent.getExtras().getString("resumeName");
		}

		// Layout and DAOs must exist before initView, because it looks up views and converts codes
		// to names.
		setContentView(R.layout.resume_create);
		regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		dictionaryDao = htApplication.getOrmDateBaseHelper()
				.getDictionaryDao();
		functionDao = htApplication.getOrmDateBaseHelper().getFunctionDao();
		initView();
		// Filling the editors and checking the radio button in initView fire the change listeners,
		// which set the flag; it is cleared here so that loaded data does not count as an edit.
		isChanged = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning picker, including a cancelled one, re-enables row taps.
		isDone = true;
		// The function, education, experience and salary screens answer with RESULT_OK, while the
		// city screens answer with result code 1 and are handled below.
		if (resultCode == RESULT_OK) {
			String simpleData;
			switch (requestCode) {
			// 期望职位类别
			case 3:
				// Codes and display names come back separately; the codes are stored and the names
				// are shown.
				String funcCodes = data.getExtras().getString("LIST_ITEM_KEY");
				String funcName = data.getExtras().getString("LIST_ITEM_VALUE");
				if ((expFunction == null && funcCodes != null)
						|| (expFunction != null && !expFunction.equals(funcCodes))) {
					isChanged = true;
					expFunction = funcCodes;
				}
				if (expFunction != null && expFunction.length() > 0) {
					expFunctionView.setHint(null);
				} else {
					expFunctionView.setHint(getString(R.string.hint_selector,
							getString(R.string.function)));
				}
				expFunctionView.setText(funcName);
				break;
			// 添加最高教育
			case 22:
				// Education, experience and salary are marked changed even when the same value is
				// picked again.
				isChanged = true;
				simpleData = data.getExtras().getString("edu");
				educationView.setText(simpleData);
				degree = simpleData;
				break;
			// 添加工作经验
			case 21:
				isChanged = true;
				simpleData = data.getExtras().getString("exp");
				experienceView.setText(simpleData);
				workExp = simpleData;
				break;
			// 期望薪资
			case 23:
				isChanged = true;
				simpleData = data.getExtras().getString("salary");
				salaryView.setText(simpleData);
				expSalary = simpleData;
				break;
			default:
				break;
			}
		}
		// Result code 1 is a custom code from the city screens, distinct from RESULT_OK, which is
		// -1.
		if (resultCode == 1) {
			switch (requestCode) {
			// 找工作所在地
			case 1:
				String cityCodes = data.getStringExtra("LIST_ITEM_KEY");
				String names = data.getStringExtra("LIST_ITEM_VALUE");
				// Flags a change only when the returned codes differ from the stored ones, where
				// null counts as differing from any non-null value.
				if ((expCitys == null && expCitys != cityCodes)
						|| (expCitys != null && !expCitys.equals(cityCodes))) {
					isChanged = true;
					expCitys = cityCodes;
				}
				if (expCitys != null && expCitys.length() > 0) {
					expCityView.setHint(null);
				} else {
					expCityView.setHint(getString(R.string.hint_selector,
							getString(R.string.excepting_city)));
				}
				expCityView.setText(names);
				break;
			// 目前所在地
			case 4:
				// A single City object comes back; its code is stored and the region DAO turns it
				// into the name shown.
				City city = (City) data.getExtras().get("city");
				if ((add == null && city.getCode() != null)
						|| (add != null && !add.equals(city.getCode()))) {
					isChanged = true;
					add = city.getCode();
				}
				if (add != null && add.length() > 0) {
					addView.setHint(null);
				} else {
					addView.setHint(getString(R.string.hint_selector, "您的"
							+ getString(R.string.person_present_address)));
				}
				addView.setText(regionDao.transBetweenNameAndCode(add, "code"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Consumes the back key: with unsaved edits a quit dialog is shown, otherwise the normal back
	 * action runs; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean isFinish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChanged) {
				createQuitDialog().show();
			} else {
				onBackPressed();
			}
			isFinish = true;
		}
		return isFinish;
	}

	/**
	 * Receives the result of each ResumeAsyncTask started here and closes the loading dialog that
	 * was shown when the task started.
	 */
	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		ProgressDialogUtil.close();
		// A null response maps to -1 and falls through to default.
		switch (viewCommonResponse == null ? -1 : viewCommonResponse.getAction()) {
			case ResumeAsyncTask.CREATE_CV:
				if (HttpURLConnection.HTTP_OK == viewCommonResponse
						.getHttpCode()) {
					showToast(viewCommonResponse.getMessage());
					// Only message code 10200 counts as success; the activity then opens the
					// modify screen for the new résumé and finishes, so back does not return to
					// this form.
					if (10200 == viewCommonResponse.getMsgCode()) {
						setResult(RESULT_OK);
						String resumeId = viewCommonResponse.getData() != null ? viewCommonResponse.getData().toString() : "";
						Intent intent = new Intent();
						intent.setAction(ResumeModifyActivity.ACTION_MODIFY_RESUME);
						intent.putExtra("type", 1);
						intent.putExtra("resumeID", resumeId);
						intent.putExtra("resumeName", resumeName);
						// The values of type and integrity are fixed for every newly created
						// résumé.
						intent.putExtra("integrity", "29");
						startActivity(intent);
						finish();
					}
				}
				break;
			case ResumeAsyncTask.MODIFY_CV:
				if (HttpURLConnection.HTTP_OK == viewCommonResponse
						.getHttpCode()) {
					// The result is set on any HTTP 200 reply, but the edit flag is cleared only
					// on message code 10200, so other codes keep the quit prompt.
					if (10200 == viewCommonResponse.getMsgCode()) {
						isChanged = false;
					}
					setResult(RESULT_OK);
					showToast(viewCommonResponse.getMessage());
				}
				break;
			case ResumeAsyncTask.GET_PROFILE:
				if (HttpURLConnection.HTTP_OK == viewCommonResponse
						.getHttpCode() && 10200 == viewCommonResponse.getMsgCode()) {
					// 从服务器获取个人信息后，并将其初始化
					UserProfile profile = (UserProfile) viewCommonResponse
							.getData();
					// Education and experience codes are turned into display names, matching what
					// the pickers store.
					if (profile != null) {
						name = profile.getRealName();
						gender = profile.getSex();
						birthday = profile.getBirthday();
						add = profile.getCurrentCityCode();
						degree = profile.getEducationCode();
						degree = dictionaryDao.transBetweenNameAndCode(
								degree, "code");
						workExp = profile.getWorkLifeCode();
						workExp = dictionaryDao.transBetweenNameAndCode(
								workExp, "code");
						initBasicInf();
						// Rebinding the editors and radio button fires their listeners, so the
						// flag is cleared afterward.
						isChanged = false;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Wires the title bar, picks the mode from action, fills the state fields, and then binds them
	 * to views.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// 标题栏左按钮功能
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
		// 标题栏标题
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		// Create mode starts with an empty form and asks the server for the profile; refresh fills
		// the fields when it answers.
		if (action.equals(ACTION_CREATE_RESUME)) {
			title.setText("基本信息");
			BaseRequest request = createPIDRequest(ResumeAsyncTask.GET_PROFILE);
			new ResumeAsyncTask(this).execute(request);
			showDataLoadingDialog();
		}
		// 标题栏右按钮功能
		TextView rightBtn = (TextView) findViewById(R.id.titlebar_rightbutton);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnSaveResumeClick(v);
			}
		});
		if (action.equals(ACTION_MODIFY_RESUME_BASICINF)
				|| action.equals(ACTION_MODIFY_RESUME_STAFF)) {
			// Static flags on ResumeModifyActivity are set for both modify modes.
			ResumeModifyActivity.isEduUpdate = true;
			ResumeModifyActivity.isWorkUpdate = true;

			title.setText(getString(R.string.modify_resume));
			name = ResumeModifyActivity.resume.getRealName();
			gender = ResumeModifyActivity.resume.getSex();
			birthday = ResumeModifyActivity.resume.getBirthday();
			add = ResumeModifyActivity.resume.getCurrentCityCode();
			degree = ResumeModifyActivity.resume.getEducationCode();
			degree = dictionaryDao.transBetweenNameAndCode(degree, "code");
			workExp = ResumeModifyActivity.resume.getWorkLifeCode();
			workExp = dictionaryDao.transBetweenNameAndCode(workExp, "code");
			phone = ResumeModifyActivity.resume.getMobile();
			expCitys = ResumeModifyActivity.resume.getJobCitiesCode();
			expFunction = ResumeModifyActivity.resume.getFunctionsCode();
			expSalary = ResumeModifyActivity.resume.getSalaryCode();
			expSalary = dictionaryDao.transBetweenNameAndCode(expSalary, "code");
			selfEval = ResumeModifyActivity.resume.getSelfEvaluation();
		}
		// These must run after the fields are filled so that the views show the loaded values.
		initBasicInf();
		initStaffPurpose();
		scroll = (ScrollView) findViewById(R.id.resume_create_scroll);
		// Dragging the scroll view hides the keyboard of whichever editor holds it; returning
		// false lets the scroll still happen.
		scroll.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (inputManager.isActive(nameEditor))
						inputManager.hideSoftInputFromWindow(
								nameEditor.getWindowToken(), 0);
					else if (inputManager.isActive(phoneEditor))
						inputManager.hideSoftInputFromWindow(
								phoneEditor.getWindowToken(), 0);
					else if (inputManager.isActive(selfEvalEmpEditor))
						inputManager.hideSoftInputFromWindow(
								selfEvalEmpEditor.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 如果action是ACTION_MODIFY_RESUME_STAFF
		if (action.equals(ACTION_MODIFY_RESUME_STAFF)) {
			// Posting defers the jump to the bottom until after layout, where the job-preference
			// section sits in staff mode.
			scroll.post(new Runnable() {
				@Override
				public void run() {
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}

	protected void onDestory() {
		super.onDestroy();
	}

	/**
	 * 保存简历
	 */
	public void onBtnSaveResumeClick(View view) {
		// Sends nothing if validation fails; isInfoCompleteAndLegal has already shown an alert on
		// the failing field.
		if (isInfoCompleteAndLegal()) {
			BaseRequest request = new BaseRequest();
			if (action.equals(ACTION_CREATE_RESUME))
				request.setAction(ResumeAsyncTask.CREATE_CV);
			if (action.equals(ACTION_MODIFY_RESUME_BASICINF)
					|| action.equals(ACTION_MODIFY_RESUME_STAFF)) {
				request.setAction(ResumeAsyncTask.MODIFY_CV);
			}
			setParams(request);
			new ResumeAsyncTask(this).execute(request);
			showDataLoadingDialog();
		}
	}

	/**
	 * 清除填写的内容
	 * 
	 * @param view
	 */
	public void onCleanTextClick(View view) {

		// Each clearable row holds its EditText at child 0 of the clear button's parent; clearing
		// it fires the watcher, which hides the button again.
		editContent = (EditText) ((LinearLayout) view.getParent())
				.getChildAt(0);
		editContent.setText(R.string.empty);
	}

	/**
	 * 列表项点击监听
	 * 
	 * @param view
	 */
	public void onItemClick(View view) {
		// Rows are LinearLayouts whose child 1 is an id-bearing container holding the value
		// TextView at child 0; that container's id selects the picker.
		if (isDone) {
			isDone = false;
			LinearLayout parent = (LinearLayout) ((LinearLayout) view)
					.getChildAt(1);
			textContent = (TextView) parent.getChildAt(0);

			switch (parent.getId()) {
			case R.id.resume_create_birthday:
				Date defaultDate = fromateDate(birthday);
				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker,
							int year, int month, int day) {
						// The Date constructor wants the year minus 1900 and a zero-based month,
						// which is what DatePicker passes, so 1990, 4, 12 formats as "1990-05-12".
						String tempBirth = dateFormat
								.format(new Date(year - 1900, month, day));
						if (birthday == null
								|| !birthday.equals(tempBirth)) {
							isChanged = true;
							birthday = tempBirth;
							textContent.setHint(null);
							textContent.setText(birthday);
						}
					}
				};
				// Opens on the stored birthday, or on today when it is missing or malformed;
				// getYear counts from 1900, hence the +1900.
				DatePickerDialog dialog = new DatePickerDialog(this,
						dateSetListener, defaultDate.getYear() + 1900,
						defaultDate.getMonth(), defaultDate.getDate());
				
				// Dismissal covers both a chosen date and a cancel, so isDone is always restored.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDone = true;
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			case R.id.resume_create_present_address:
				// The picked row's view replaces the field, so onActivityResult writes into the
				// view that was tapped.
				addView = textContent;
				Intent intent = new Intent(this, CityHaveAllActivity.class);
				this.startActivityForResult(intent, 4);
				slideInFromBottom(this);
				break;
			case R.id.resume_create_education:
				educationView = textContent;
				Intent intentEducation = new Intent(this,
						EduSelectActivity.class);
				startActivityForResult(intentEducation, 22);
				break;
			case R.id.resume_create_working_experience:
				experienceView = textContent;
				Intent intentExperience = new Intent(this,
						ExpSelectActivity.class);
				startActivityForResult(intentExperience, 21);
				break;
			case R.id.resume_create_excepting_city:
				expCityView = textContent;
				Intent eIntent = new Intent(this, MultiCityActivity.class);
				// Current codes go to the multi-select screen so that it starts with them
				// selected.
				eIntent.putExtra(MultiCityActivity.SELECTED_PARAMS, expCitys);
				this.startActivityForResult(eIntent, 1);
				slideInFromBottom(this);
				break;
			case R.id.resume_create_function:
				expFunctionView = textContent;
				Intent intentFunction = new Intent();
				intentFunction
						.setAction(MultiPropertySelectActivity.ACTION_SELECT_MULTI_FUNCTION);
				intentFunction.putExtra(MultiPropertySelectActivity.SELECTED_PROPERTYS, expFunction);
				startActivityForResult(intentFunction, 3);
				break;
			case R.id.resume_create_excepting_salary:
				salaryView = textContent;
				Intent intentSalary = new Intent(this,
						SalarySelectActivity.class);
				startActivityForResult(intentSalary, 23);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 判断简历信息是否完整
	 * 
	 */
	private boolean isInfoCompleteAndLegal() {
		// Checks run in form order and stop at the first problem, showing an alert tied to that
		// field.
		if (name == null || name.length() == 0) {
			createAlertMessage("请输入姓名", nameEditor).show();
			return false;
		}
		if (!name.matches(nameReg)) {
			createAlertMessage("请输入真实姓名", nameEditor).show();
			return false;
		}
		if (gender == null || gender.length() == 0) {
			createAlertMessage("请选择性别", rg_gender).show();
			return false;
		}
		// A birthday shorter than ten characters cannot be a full yyyy-MM-dd date.
		if (birthday == null || birthday.length() < 10) {
			createAlertMessage(
					"请选择出生年月",
					findViewById(R.id.resume_create_birthday)).show();
			return false;
		}
		if (add == null || add.length() == 0) {
			createAlertMessage(
					"请选择目前所在地",
					findViewById(R.id.resume_create_present_address)).show();
			return false;
		}
		Log.e("out_", "degree-->"+degree);
		if (degree == null || degree.length() == 0) {
			createAlertMessage(
					"请选择最高学历",
					findViewById(R.id.resume_create_education)).show();
			return false;
		}
		if (workExp == null || workExp.length() == 0) {
			createAlertMessage(
					"请选择工作经验",
					findViewById(R.id.resume_create_working_experience)).show();
			return false;
		}
		if (phone == null || phone.length() == 0) {
			createAlertMessage("手机号未填写", phoneEditor).show();
			return false;
		}
		// A non-empty phone must still match phoneReg, for example eleven digits starting with 13.
		if (!phone.matches(phoneReg)) {
			createAlertMessage(getString(R.string.warning_resume_phone), phoneEditor).show();
			return false;
		}
		if (expCitys == null || expCitys.length() == 0) {
			createAlertMessage("请选择求职地区",
					findViewById(R.id.resume_create_excepting_city)).show();
			return false;
		}
		if (expFunction == null || expFunction.length() == 0) {
			createAlertMessage("请选择职位类别",
					findViewById(R.id.resume_create_function)).show();
			return false;
		}
		if (expSalary == null || expSalary.length() == 0) {
			createAlertMessage("请选择期望薪水",
					findViewById(R.id.resume_create_excepting_salary)).show();
			return false;
		}
		// Self-evaluation may be empty but must pass the 200-character limit of selfEvalReg.
		if (!selfEval.matches(selfEvalReg)) {
			createAlertMessage(
					getString(R.string.warning_resume_self_evl),
					selfEvalEmpEditor).show();
			return false;
		}
		return true;
	}

	/**
	 * Copies every state field into the request; display names are turned back into dictionary
	 * codes with "name".
	 */
	private void setParams(BaseRequest request) {
		if (request != null) {
			// Modify requests name the résumé being changed and keep its privacy status; new
			// résumés are sent with "ALL".
			if (action.equals(ACTION_MODIFY_RESUME_BASICINF)
					|| action.equals(ACTION_MODIFY_RESUME_STAFF)) {
				request.setParam("resumeID", ResumeModifyActivity.resume.getId());
				request.setParam("secretStatus",
						ResumeModifyActivity.resume.getSecretStatus());
			} else {
				request.setParam("secretStatus", "ALL");
			}
			request.setParam("resumeName", resumeName);
			request.setParam("realName", name);
			request.setParam("sex", gender);
			request.setParam("birthday", birthday);
			request.setParam("currentCityCode", add);
			request.setParam("educationCode",
					dictionaryDao.transBetweenNameAndCode(degree, "name"));
			request.setParam("workLifeCode",
					dictionaryDao.transBetweenNameAndCode(workExp, "name"));
			request.setParam("mobile", phone);
			request.setParam(
					"jobCitiesCode",
					expCitys);
			request.setParam(
					"functionsCode",
					expFunction);
			request.setParam("salaryCode",
					dictionaryDao.transBetweenNameAndCode(expSalary, "name"));
			request.setParam("selfEvaluation", selfEval);
		}
	}

	private void initBasicInf() {
		// Name and phone rows hold the editor at child 0 and the clear button at child 1; the
		// watchers toggle that button's visibility.
		nameEditor = (EditText) ((LinearLayout) findViewById(R.id.resume_create_name))
				.getChildAt(0);
		nameEditor.setEms(6);
		nameEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isChanged = true;
				name = nameEditor.getText().toString();
				if (name != null && name.length() > 0) {
					nameEditor.setEllipsize(null);
					((LinearLayout) nameEditor.getParent()).getChildAt(1)
							.setVisibility(View.VISIBLE);
				} else {
					nameEditor.setEllipsize(TextUtils.TruncateAt.START);
					((LinearLayout) nameEditor.getParent()).getChildAt(1)
							.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Setting text fires the watcher, which copies it back into name and shows the clear
		// button.
		nameEditor.setText(name);

		rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
		rg_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_male:
							gender = "1";
							isChanged = true;
							RadioButton man = (RadioButton) rg_gender
									.getChildAt(0);
							man.setTextColor(0xFFFFFFFF);
							RadioButton woman = (RadioButton) rg_gender
									.getChildAt(1);
							woman.setTextColor(0xFF333333);
							break;
						case R.id.rb_female:
							gender = "0";
							isChanged = true;
							RadioButton woman1 = (RadioButton) rg_gender
									.getChildAt(1);
							woman1.setTextColor(0xFFFFFFFF);
							RadioButton man1 = (RadioButton) rg_gender
									.getChildAt(0);
							man1.setTextColor(0xFF333333);
							break;
						}
					}
				});
		// Gender "0" selects the second button (female); any other value, null included, becomes
		// "1" and selects the first button.
		int gIndex = 0;
		if (gender != null && gender.equalsIgnoreCase("0"))
			gIndex = 1;
		else
			gender = "1";
		RadioButton rb = (RadioButton) rg_gender.getChildAt(gIndex);
		rb.setChecked(true);

		// 出生年月
		TextView birthdayText = (TextView) ((LinearLayout) findViewById(R.id.resume_create_birthday))
				.getChildAt(0);
		// Only the yyyy-MM-dd prefix is shown, so "1990-05-12 00:00:00" displays as "1990-05-12".
		if (birthday != null && birthday.length() > 9) {
			birthdayText.setText(birthday.substring(0, 10));
			birthdayText.setHint(null);
		} else
			birthdayText.setText(birthday);

		// 添加当前所在地
		TextView addressText = (TextView) ((LinearLayout) findViewById(R.id.resume_create_present_address))
				.getChildAt(0);
		// add holds a region code; the view shows its name, and the hint stays only when no name
		// results.
		addressText.setText(regionDao.transBetweenNameAndCode(add,
				"code"));
		if (addressText.getText() != null && addressText.getText().length() > 0)
			addressText.setHint(null);

		// 填写最高学历
		TextView educationText = (TextView) ((LinearLayout) findViewById(R.id.resume_create_education))
				.getChildAt(0);
		educationText.setText(degree);
		if (educationText.getText() != null
				&& educationText.getText().length() > 0)
			educationText.setHint(null);

		// 填写工作经验
		TextView experienceText = (TextView) ((LinearLayout) findViewById(R.id.resume_create_working_experience))
				.getChildAt(0);
		experienceText.setText(workExp);
		if (experienceText.getText() != null
				&& experienceText.getText().length() > 0)
			experienceText.setHint(null);

		phoneEditor = (EditText) ((LinearLayout) findViewById(R.id.resume_create_phone))
				.getChildAt(0);
		phoneEditor.setEms(6);
		phoneEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isChanged = true;
				phone = phoneEditor.getText().toString();
				if (phone != null && phone.length() > 0) {
					phoneEditor.setEllipsize(null);
					((LinearLayout) phoneEditor.getParent()).getChildAt(1)
							.setVisibility(View.VISIBLE);
				} else {
					phoneEditor.setEllipsize(TextUtils.TruncateAt.START);
					((LinearLayout) phoneEditor.getParent()).getChildAt(1)
							.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		phoneEditor.setText(phone);
		phoneEditor.setInputType(InputType.TYPE_CLASS_PHONE);
		// The basic-info mode hides the job-preference section; initStaffPurpose does the reverse
		// for staff mode.
		if (action.equals(ACTION_MODIFY_RESUME_BASICINF))
			findViewById(R.id.inc_staff_puopose).setVisibility(View.GONE);
	}

	/**
	 * @param joinedCodes
	 *            多个值的Code以逗号隔开
	 * @param type
	 *            1：地区字典，2：职位类别字典
	 * @return 以空格隔开的名称
	 */
	private String getNames(String joinedCodes, int type) {
		// Splits comma-joined codes, looks up each name in the region DAO (type 1) or function DAO
		// (type 2), and joins them with single spaces; null input gives "".
		String names = "";
		if (joinedCodes != null) {
			SimpleParam sParam;
			String[] codes = joinedCodes.split(",");
			for (int i = 0; i < codes.length; i++) {
				if (type == 1)
					sParam = regionDao.findSimpleParamByCode(codes[i]);
				else if (type == 2)
					sParam = functionDao.findSimpleParamByCode(codes[i]);
				else
					continue;

				// The first name starts the string and later names are added after a space, so two
				// codes give "NameA NameB".
				if (i == 0)
					names = sParam.getName();
				else
					names += " " + sParam.getName();
			}
		}
		return names;
	}

	private void initStaffPurpose() {
		// 求职地区
		TextView cityText = (TextView) ((LinearLayout) findViewById(R.id.resume_create_excepting_city))
				.getChildAt(0);

		// Region codes in expCitys are shown as names.
		cityText.setText(getNames(expCitys, 1));

		if (cityText.getText() != null && cityText.getText().length() > 0)
			cityText.setHint(null);

		// 期望职位类型
		TextView functionText = (TextView) ((LinearLayout) findViewById(R.id.resume_create_function))
				.getChildAt(0);

		functionText.setText(getNames(expFunction, 2));
		if (functionText.getText() != null
				&& functionText.getText().length() > 0)
			functionText.setHint(null);

		// 期望薪资
		TextView salaryText = (TextView) ((LinearLayout) findViewById(R.id.resume_create_excepting_salary))
				.getChildAt(0);
		salaryText.setText(expSalary);
		if (salaryText.getText() != null && salaryText.getText().length() > 0)
			salaryText.setHint(null);
		// 自我评价
		selfEvalEmpEditor = (EditText) findViewById(R.id.resume_create_self_evaluation);
		selfEvalEmpEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isChanged = true;
				selfEval = selfEvalEmpEditor.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The hint is blanked and the text set after the watcher is added, so selfEval picks up
		// the loaded value.
		selfEvalEmpEditor.setHint("");
		selfEvalEmpEditor.setText(selfEval);

		// Staff mode hides the basic-info section and leaves only the job preferences.
		if (action.equals(ACTION_MODIFY_RESUME_STAFF))
			findViewById(R.id.inc_basic_info).setVisibility(View.GONE);
	}

	/**
	 * Parses the yyyy-MM-dd prefix of date, returns the current date when the input is null,
	 * shorter than ten characters or not in that shape, and returns null only if parsing throws.
	 */
	@SuppressWarnings("deprecation")
	public static Date fromateDate(String date) {
		SimpleDateFormat format;
		Date formateDate = null;
		// The prefix must match TIMEFORMATE before parsing is tried, so "1990/05/12" falls back to
		// today.
		if (date != null && date.length() >= 10
				&& date.substring(0, 10).matches(TIMEFORMATE)) {
			format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				formateDate = format.parse(date.substring(0, 10));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			formateDate = new Date();
		}
		return formateDate;
	}

	/**
	 * Four-digit year, two-digit month and two-digit day separated by hyphens, used by
	 * fromateDate.
	 */
	private static final String TIMEFORMATE = "^\\d{4}-\\d{2}-\\d{2}$";
}
