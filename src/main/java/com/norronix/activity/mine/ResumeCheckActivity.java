/*
 * Loads one resume by the resumeID extra and shows it in an ExpandableListView with four fixed
 * groups. CheckAdapter reads the resume field directly: while resume is null every group has no
 * children. Once refresh stores a successful reply, it notifies the adapter and expands all
 * groups. Child rows turn stored codes into display names through the dictionary, region and
 * function DAOs taken from the application's database helper.
 */
package com.norronix.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.EducationExp;
import com.model.ResumeDetail;
import com.model.SimpleParam;
import com.model.WorkExp;

/**
 * 简历预览（ACTION_CHECK_RESUME，extra resumeID）：读取简历详情（action 11），
 * 按基本信息、求职意向、工作经历、教育经历四组展示
 */
public class ResumeCheckActivity extends CommonActivity {

	/**
	 * Order matters: getChildrenCount and getChildView switch on these indexes, where 0 is basic
	 * info, 1 is intention, 2 is work and 3 is education.
	 */
	private static final String[] GROUPS = { "基本信息", "求职意向", "工作经历", "教育经历" };
	private ExpandableListView expandList;
	private CheckAdapter adapter;
	/**
	 * Null until a successful reply. The adapter reports no children while it is null, so
	 * getChildView never runs before it is set.
	 */
	private ResumeDetail resume;
	private DictionaryDao dictionaryDao;
	private RegionDao regionDao;
	private FunctionDao functionDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_check);
		dictionaryDao = htApplication.getOrmDateBaseHelper().getDictionaryDao();
		regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		functionDao = htApplication.getOrmDateBaseHelper().getFunctionDao();

		findViewById(R.id.titlebar_leftbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		expandList = (ExpandableListView) findViewById(R.id.resume_check_expand_list);
		adapter = new CheckAdapter();
		expandList.setAdapter(adapter);

		BaseRequest request = createPIDRequest(ResumeAsyncTask.GET_CV_DETAIL);
		request.setParam("resumeID", getIntent().getStringExtra("resumeID"));
		new ResumeAsyncTask(this).execute(request);
		// refresh closes this dialog whatever the outcome.
		showDataLoadingDialog();
	}

	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		// Replies for other actions, or with a code other than 200, change nothing but still close
		// the dialog below.
		if (200 == viewCommonResponse.getHttpCode() && ResumeAsyncTask.GET_CV_DETAIL == viewCommonResponse.getAction()) {
			if (10200 == viewCommonResponse.getMsgCode()) {
				resume = (ResumeDetail) viewCommonResponse.getData();
				// The adapter is notified first so the groups have children to show when they are
				// expanded.
				adapter.notifyDataSetChanged();
				for (int i = 0; i < GROUPS.length; i++) {
					expandList.expandGroup(i);
				}
			} else {
				showToast("获取简历失败");
			}
		}
		ProgressDialogUtil.close();
	}

	/**
	 * 逗号隔开的编码转为空格隔开的名称；type 1 为地区，2 为职位类别
	 */
	private String getNames(String codes, int type) {
		StringBuilder names = new StringBuilder();
		if (codes != null) {
			// Example: "a,b" with type 1 looks up a and b in RegionDao. If b is unknown, the
			// result is just a's name. Null codes give an empty string.
			for (String code : codes.split(",")) {
				SimpleParam param = type == 1 ? regionDao.findSimpleParamByCode(code)
						: functionDao.findSimpleParamByCode(code);
				if (param != null) {
					// A space is added only between names, never before the first one.
					names.append(names.length() > 0 ? " " : "").append(param.getName());
				}
			}
		}
		return names.toString();
	}

	/**
	 * "2012-09-01" 到 "2015-06-30" 显示为 "2012年09月到2015年06月"，没有结束时间显示"现在"
	 */
	private String getDuration(String start, String end) {
		// Only a null end shows 现在. An empty or short end string gives an empty month text
		// instead.
		return toMonth(start) + "到" + (end == null ? "现在" : toMonth(end));
	}

	private String toMonth(String date) {
		// Takes the year from characters 0 to 3 and the month from characters 5 to 6, so a
		// separator is expected at index 4. Null input, or input shorter than 7 characters, gives
		// an empty string.
		return date != null && date.length() >= 7 ? date.substring(0, 4) + "年" + date.substring(5, 7) + "月" : "";
	}

	private void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	class CheckAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return GROUPS.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Until the resume arrives every group is empty, so no child view reads a null resume.
			if (resume == null) {
				return 0;
			}
			switch (groupPosition) {
			case 2:
				return resume.getExperiences() == null ? 0 : resume.getExperiences().size();
			case 3:
				return resume.getEducations() == null ? 0 : resume.getEducations().size();
			default:
				// Basic info and intention always have exactly one child row.
				return 1;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return GROUPS[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child rows are built from resume inside getChildView, so the child object is only
			// its position.
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A fresh view is inflated per call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.resume_check_expan_group_item, null);
			setText(view, R.id.group_item_title, GROUPS[groupPosition]);
			// The icon is a TextView that shows "-" when the group is open and "+" when it is
			// closed.
			setText(view, R.id.group_item_icon, isExpanded ? "-" : "+");
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view;
			switch (groupPosition) {
			case 0:
				view = getLayoutInflater().inflate(R.layout.resume_check_basic_info, null);
				String birthday = resume.getBirthday();
				setText(view, R.id.r_name, resume.getRealName());
				// Any sex value other than "0", null included, shows 男.
				setText(view, R.id.r_gender, "0".equals(resume.getSex()) ? "女" : "男");
				// Keeps the first 10 characters, such as the date part of "1990-01-01 00:00:00".
				// Shorter values, and null, are shown as they are.
				setText(view, R.id.r_birthday, birthday != null && birthday.length() > 9 ? birthday.substring(0, 10) : birthday);
				setText(view, R.id.r_work_life, dictionaryDao.transBetweenNameAndCode(resume.getWorkLifeCode(), "code"));
				setText(view, R.id.r_address, regionDao.transBetweenNameAndCode(resume.getCurrentCityCode(), "code"));
				setText(view, R.id.r_education, dictionaryDao.transBetweenNameAndCode(resume.getEducationCode(), "code"));
				setText(view, R.id.r_phone, resume.getMobile());
				break;
			case 1:
				view = getLayoutInflater().inflate(R.layout.resume_check_staff_purpose, null);
				setText(view, R.id.excepting_city, getNames(resume.getJobCitiesCode(), 1));
				setText(view, R.id.function, getNames(resume.getFunctionsCode(), 2));
				setText(view, R.id.excepting_salary, dictionaryDao.transBetweenNameAndCode(resume.getSalaryCode(), "code"));
				setText(view, R.id.self_evaluation, resume.getSelfEvaluation());
				break;
			case 2:
				view = getLayoutInflater().inflate(R.layout.resume_check_work_exp, null);
				// childPosition is in range because getChildrenCount used the size of the same
				// list.
				WorkExp work = resume.getExperiences().get(childPosition);
				setText(view, R.id.tv_company, work.getCompanyName());
				setText(view, R.id.tv_function, work.getPosition());
				setText(view, R.id.time, getDuration(work.getStartDate(), work.getEndDate()));
				setText(view, R.id.tv_duty, work.getWorkDescription());
				break;
			default:
				view = getLayoutInflater().inflate(R.layout.resume_check_education_exp, null);
				EducationExp edu = resume.getEducations().get(childPosition);
				setText(view, R.id.tv_school, edu.getSchoolName());
				setText(view, R.id.tv_profession, edu.getProfession());
				setText(view, R.id.time, getDuration(edu.getStartDate(), edu.getEndDate()));
				break;
			}
			return view;
		}
	}
}
