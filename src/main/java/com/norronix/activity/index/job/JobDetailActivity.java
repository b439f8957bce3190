/*
 * Shows one job posting, its company's profile and that company's other openings in three tabs,
 * with each loaded from the server by async tasks. onCreate looks up every view first, then
 * initData reads the intent extras, which decide whether to fetch by job id or by company id and
 * which tabs stay visible. Each server response lands in refresh, which switches on the response
 * action. A job response fills both the job and company views and may store the job locally on a
 * background thread, while a company response fills only the company views. List responses feed
 * the adapter and the paging fields that onScroll reads, and the fields job, company and showType
 * tie these paths together.
 */
package com.norronix.activity.index.job;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.map.JobInMapActivity;
import com.norronix.activity.mine.user.LoginActivity;
import com.norronix.db.dao.PositionDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.JobAsynTask;
import com.norronix.net.OtherTask;
import com.norronix.util.DateFormatTool;
import com.norronix.util.PlatformShareUtil;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.norronix.util.UserInfoUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Company;
import com.model.Page;
import com.model.Position;
import com.model.ShareContent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.widget.BaseDialog;
import com.widget.BottomView;
import com.widget.TitleBar;

import java.util.List;

/**
 * Listens to its own button and tab clicks, the other-jobs list's scrolling and item taps; refresh
 * handles the action of every request built here.
 */
public class JobDetailActivity extends CommonActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys read in initData; a non-empty job id takes precedence and the company id
	 * is only read when it is absent.
	 */
	public static final String POSITON_ID_KEY = "job_id";
	public static final String COMPANY_ID_KEY = "company_id";
	public static final String intentDetail = "jobDetail";
	/**
	 * Key under which showMap hands the whole Position to the map screen.
	 */
	public static final String POSITON_DETAIL = "position_detail";
	/**
	 * Boolean extra; when true only the company tab is shown and the title changes, and it wins
	 * over ONLY_JOB_DETAIL if both are set.
	 */
	public static final String SHOW_COMPANY = "showCompany";
	/**
	 * Boolean extra that hides the tab bar; onItemClick sets it for every job opened from the
	 * company list.
	 */
	public static final String ONLY_JOB_DETAIL = "only_job_detail";

	/**
	 * Company tab views, filled either from the job's embedded company in bindData or from the
	 * company field in bindCompany.
	 */
	private TextView tv_comp_name, tv_dimension, tv_nature, tv_trade,
			tv_address, tv_company_description, tv_contact_address;

	/**
	 * Shows the server's total record count for the company's jobs, wrapped in parentheses.
	 */
	private TextView tv_postiont_count;
	private TextView tv_JobName, tv_date, tv_Salary, tv_company_name,
			tv_work_address, tv_count, tv_condition_edu, tv_condition_work,
			tv_Job_description;
	private Button btn_apply_job, btn_call_phone, btn_share_position;
	private ImageView img_map;

	/**
	 * Tab labels and their underlines; switchType marks the active tab by resizing and recoloring
	 * the underline.
	 */
	private TextView tv_jobdetail, tv_introduce, tv_other;
	private TextView tv_jobdetail_line, tv_introduce_line, tv_other_line;
	/**
	 * One container per tab; switchType keeps exactly one of them visible.
	 */
	private View layout_Tab_Job, layout_Tab_Company, layout_Tab_other;
	/**
	 * Tab bar, hidden in only-job mode.
	 */
	private View ll_switchbar;
	/**
	 * Hidden in show-company mode.
	 */
	private View rl_jobdetail;
	/**
	 * Shown only once a non-null position has been bound.
	 */
	private View tv_splitter;
	private TitleBar titleBar;
	/**
	 * Right title button that triggers collect; it is visible only on the job tab.
	 */
	private TextView btn_right;

	/** 公司职位列表控件 **/
	private ListView lvJob;
	/** 公司职位列表底部控件 **/
	private BottomView footView;// 底部
	/** 公司职位列表适配器 **/
	private CompanyJobsAdapter companyJobsAdapter;

	/*** 是否可以上拉更新 **/
	private boolean canUpdate;
	/** 是否是第一次加载其他职位 */
	private boolean isFirstLoadOtherJobs = true;
	/** 是否加载公司信息对象 */
	private boolean isUseCompany = false;
	/** 是否是显示公司 */
	private boolean showCompany = false;
	/** 是否仅仅显示职位详情，即隐藏tab导航 **/
	private boolean isOnlyJobDetail = false;

	/**
	 * Starts as a bare Position holding only the id from the intent and is replaced by the
	 * server's Position in refresh, which may be null. It stays null in company mode, so most
	 * action buttons do nothing there.
	 */
	private Position job;
	/**
	 * Alias of this for use inside anonymous listeners.
	 */
	private CommonActivity commonActivity;
	private PositionDao positionDao;
	/**
	 * Set only in company mode or by a company detail response; in job mode the company data comes
	 * from job.getCompany() instead.
	 */
	private Company company;
	/**
	 * Active tab: 1 job, 2 company, 3 other jobs; switchType ignores any other value.
	 */
	private int showType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		positionDao = htApplication.getOrmDateBaseHelper().getPositionDao();
		// initWidget must run before initData, because initData calls switchType and changes the
		// visibility of views it looks up.
		initWidget();
		initData();

	}

	public void initWidget() {
		commonActivity = this;
		titleBar = (TitleBar) findViewById(R.id.Title_Bar);
		btn_right = (TextView) findViewById(R.id.titlebar_rightbutton);
		tv_jobdetail = (TextView) findViewById(R.id.tv_jobdetail);
		tv_jobdetail_line = (TextView) findViewById(R.id.tv_jobdetail_line);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_introduce_line = (TextView) findViewById(R.id.tv_introduce_line);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other_line = (TextView) findViewById(R.id.tv_other_line);

		layout_Tab_Job = findViewById(R.id.layout_Tab_Job);
		layout_Tab_Company = findViewById(R.id.layout_Tab_Company);
		layout_Tab_other = findViewById(R.id.layout_Tab_other);

		ll_switchbar = findViewById(R.id.ll_switchbar);
		rl_jobdetail = findViewById(R.id.rl_jobdetail);

		// Routes the title bar's left and right button clicks into onClick.
		titleBar.setWidgetClick(this);

		tv_jobdetail.setOnClickListener(this);
		tv_introduce.setOnClickListener(this);
		tv_other.setOnClickListener(this);
		// 初始化职位详情页面控件
		initJobDetailView();
		// 初始化公司信息页面控件
		initIndroduceView();
		// 初始化其他职位页面控件
		initOtherJobView();

		// Default tab; initData may switch to another one afterward.
		showType = 1;
		switchType();

	}

	/**
	 * 初始化职位详情
	 */
	private void initJobDetailView() {
		btn_apply_job = (Button) findViewById(R.id.btn_apply_job);
		btn_call_phone = (Button) findViewById(R.id.btn_call_phone);
		btn_share_position = (Button) findViewById(R.id.btn_share_position);
		img_map = (ImageView) findViewById(R.id.img_map);

		tv_JobName = (TextView) findViewById(R.id.tv_JobName);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_Salary = (TextView) findViewById(R.id.tv_Salary);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_work_address = (TextView) findViewById(R.id.tv_work_address);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_condition_edu = (TextView) findViewById(R.id.tv_condition_education);
		tv_condition_work = (TextView) findViewById(R.id.tv_condition_work_exp);
		tv_splitter = findViewById(R.id.tv_splitter);
		tv_Job_description = (TextView) findViewById(R.id.tv_Job_description);

		btn_apply_job.setOnClickListener(this);
		btn_call_phone.setOnClickListener(this);
		btn_share_position.setOnClickListener(this);
		img_map.setOnClickListener(this);

	}

	/**
	 * 初始化简介
	 */
	private void initIndroduceView() {
		tv_comp_name = (TextView) findViewById(R.id.tv_comp_name);
		tv_dimension = (TextView) findViewById(R.id.tv_dimension);
		tv_nature = (TextView) findViewById(R.id.tv_nature);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_company_description = (TextView) findViewById(R.id.tv_company_description);
		tv_contact_address = (TextView) findViewById(R.id.tv_contact_address);
	}

	/**
	 * 初始化其他职位,包括底部
	 */
	private void initOtherJobView() {

		// Page size sent with the first list request; list responses overwrite it with the
		// server's value.
		pageRecords = 40;// 每一页的数据条数
		tv_postiont_count = (TextView) findViewById(R.id.tv_postiont_count);
		lvJob = (ListView) findViewById(R.id.lv_other_job);
		footView = new BottomView(this);
		companyJobsAdapter = new CompanyJobsAdapter(this, null);
		// The footer goes in before setAdapter and is added as not selectable, so taps on it never
		// reach onItemClick.
		lvJob.addFooterView(footView, null, false);
		lvJob.setAdapter(companyJobsAdapter);
		lvJob.setOnItemClickListener(this);
		lvJob.setOnScrollListener(this);
	}

	/**
	 * 绑定职位对象显示到控件中
	 * 
	 * @param positionDetail
	 */
	public void bindData(Position positionDetail) {
		if (positionDetail == null) {
			tv_splitter.setVisibility(View.GONE);
		} else {
			// 职位名称
			tv_JobName.setText(positionDetail.getPositionName());

			// 发布日期
			tv_date.setText(DateFormatTool.dateTime2Date(Long.parseLong(positionDetail.getPublishTime())));
			// 职位薪资
			tv_Salary.setText(positionDetail.getSalary());
			// 公司名
			tv_company_name.setText(positionDetail.getCompanyName());
			// 工作地点
			String city = positionDetail.getCities();
			// A blank cities value leaves the work address view unchanged.
			if (city != null && city.trim().length() > 0) {
				tv_work_address.setText(positionDetail.getCities().trim());
			}

			// 招聘人数
			String countStr;
			// Zero recruits shows a fixed word for an open number; 5 shows "5 人".
			if (positionDetail.getRecruitNumber() == 0) {
				countStr = "若干";
			} else {
				countStr = positionDetail.getRecruitNumber() + " 人";
			}
			tv_count.setText(countStr);
			tv_splitter.setVisibility(View.VISIBLE);
			// 条件

			tv_condition_edu.setText(positionDetail.getRequireEducation());
			tv_condition_work.setText(positionDetail.getWorkingLife());
			// 职位描述
			tv_Job_description.setText(positionDetail.getDescription());
			// 公司信息
			Company company = positionDetail.getCompany();

			if (company != null) {
				// 公司信息
				tv_comp_name.setText(company.getName());
				tv_dimension.setText(company.getScale());
				tv_nature.setText(company.getNature());
				tv_trade.setText(company.getIndustries());
				if (company.getAddress() != null)
					tv_address.setText(company.getAddress().trim());
				tv_company_description.setText(company.getSummary());

				String phoneNumber = company.getPhone();
				if (phoneNumber != null && phoneNumber.length() > 8) {
					phoneNumber = phoneNumber.substring(0, 4) + "-" + phoneNumber.substring(4);
				}

				// Contact address uses the raw address, while the address view above gets the
				// trimmed one.
				tv_contact_address.setText(company.getAddress());
			}

			// 有电话号码时才可拨打
			if (company != null && company.getPhone() != null
					&& company.getPhone().length() > 0) {
				btn_call_phone.setEnabled(true);
			} else {
				btn_call_phone.setEnabled(false);
			}
		}

	}

	/**
	 * 绑定公司信息到控件
	 */
	public void bindCompany() {
		if (company != null) {
			// 公司信息
			tv_comp_name.setText(company.getName());
			tv_dimension.setText(company.getScale());
			tv_nature.setText(company.getNature());
			tv_trade.setText(company.getIndustries());
			if (company.getAddress() != null)
				tv_address.setText(company.getAddress().trim());
			tv_company_description.setText(company.getSummary());

			String phoneNumber = company.getPhone();
			if (phoneNumber != null && phoneNumber.length() > 8) {
				phoneNumber = phoneNumber.substring(0, 4) + "-" + phoneNumber.substring(4);
			}

			tv_contact_address.setText(company.getAddress());
		}
	}

	/**
	 * 根据显示类型标识切换界面
	 */
	private void switchType() {
		if (showType == 1) {
			tv_jobdetail_line.getLayoutParams().height = 4;
			tv_jobdetail_line.setBackgroundColor(0xff197fee);
			tv_introduce_line.getLayoutParams().height = 1;
			tv_introduce_line.setBackgroundColor(0xffdddddd);
			tv_other_line.getLayoutParams().height = 1;
			tv_other_line.setBackgroundColor(0xffdddddd);
			layout_Tab_Job.setVisibility(View.VISIBLE);
			layout_Tab_Company.setVisibility(View.GONE);
			layout_Tab_other.setVisibility(View.GONE);

			btn_right.setVisibility(View.VISIBLE);
		} else if (showType == 2) {
			tv_jobdetail_line.getLayoutParams().height = 1;
			tv_jobdetail_line.setBackgroundColor(0xffdddddd);
			tv_introduce_line.getLayoutParams().height = 4;
			tv_introduce_line.setBackgroundColor(0xff197fee);
			tv_other_line.getLayoutParams().height = 1;
			tv_other_line.setBackgroundColor(0xffdddddd);
			layout_Tab_Job.setVisibility(View.GONE);
			layout_Tab_Company.setVisibility(View.VISIBLE);
			layout_Tab_other.setVisibility(View.GONE);

			btn_right.setVisibility(View.GONE);
		} else if (showType == 3) {
			tv_jobdetail_line.getLayoutParams().height = 1;
			tv_jobdetail_line.setBackgroundColor(0xffdddddd);
			tv_introduce_line.getLayoutParams().height = 1;
			tv_introduce_line.setBackgroundColor(0xffdddddd);
			tv_other_line.getLayoutParams().height = 4;
			tv_other_line.setBackgroundColor(0xff197fee);
			layout_Tab_Job.setVisibility(View.GONE);
			layout_Tab_Company.setVisibility(View.GONE);
			layout_Tab_other.setVisibility(View.VISIBLE);

			btn_right.setVisibility(View.GONE);
			if (isFirstLoadOtherJobs) {
				requestOtherJobs();
			}
		}
		// Changing LayoutParams.height in place does not by itself trigger a layout pass, so the
		// new underline heights only take effect after this request.
		tv_jobdetail_line.getParent().getParent().requestLayout();

	}

	/**
	 * 根据Intent中的由选择主页面传递的参数来确定显示类型
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// 从Intent中取出职位ID，如果不存在，则取出公司ID，然后根据相同的方式去请求数据
			Bundle bundle = intent.getExtras();
			String jobId = bundle.getString(POSITON_ID_KEY);
			if (!(jobId == null || jobId.length() <= 0)) {
				isUseCompany = false;
				job = new Position();
				job.setId(jobId);
			} else {
				isUseCompany = true;
				company = new Company();
				String entId = bundle.getString(COMPANY_ID_KEY);
				// A missing company id is sent to the server as an empty string.
				if (entId == null)
					entId = "";
				company.setId(entId);
			}

			// 是否只是显示职位详情，所谓的职位详情就是不包含tab的职位详情，亦不会存在于推荐历史中
			showCompany = bundle.getBoolean(SHOW_COMPANY, false);
			isOnlyJobDetail = bundle.getBoolean(ONLY_JOB_DETAIL, false);
			if (showCompany) {// 仅仅显示公司
				this.showType = 2;
				this.switchType();
				rl_jobdetail.setVisibility(View.GONE);
				// switchType(2) already hides the right button; in the branch below it must be
				// hidden after switchType(1), which makes it visible.
				btn_right.setVisibility(View.GONE);
				titleBar.getTitleText().setText("公司介绍");
			} else if (isOnlyJobDetail) { // 仅显示职位
				this.showType = 1;
				this.switchType();
				ll_switchbar.setVisibility(View.GONE);
				btn_right.setVisibility(View.GONE);
			}
		}

		// 从网络上加载数据，如果是公司则通过公司ID加载即可，如果是职位信息则通过职位ID加载
		if (isUseCompany) {
			BaseRequest br = createBaseRequest(BaseNetService.JOB_GET_COMPANY_DETAIL);
			br.add("enterpriseId", company.getId());
			ProgressDialogUtil.show(this, "", getString(R.string.data_loading_hint), true, true);
			new JobAsynTask(commonActivity).execute(br);
		} else {
			BaseRequest br = createBaseRequest(BaseNetService.JOB_GET_JOB_DETAIL);

			br.add("positionId", job.getId());
			// The job request also carries the device location from getGps.
			br.add("gps", getGps());
			ProgressDialogUtil.show(this, "", getString(R.string.data_loading_hint), true, true);
			new JobAsynTask(commonActivity).execute(br);
		}
	}

	/**
	 * 保存职位信息到数据库
	 * 
	 * @param position
	 */
	private void savePosition(Position position) {
		if (position != null) {
			positionDao.deleteByPositionID(position.getId());
			position.setPublishTime(String.valueOf(System.currentTimeMillis()));
			positionDao.insert(position);
		}
	}

	/**
	 * Tab clicks call switchType only when the tab actually changes. The job actions need job to
	 * be non-null, so in company mode, or when the detail response had no data, they do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_jobdetail:
			if (showType != 1) {
				showType = 1;
				switchType();
			}
			break;
		case R.id.tv_introduce:
			if (showType != 2) {
				showType = 2;
				switchType();
			}
			break;
		case R.id.tv_other:
			if (showType != 3) {
				showType = 3;
				switchType();
			}
			break;
		case R.id.btn_call_phone:
			// The call button needs the job's embedded company, and callPhone then checks the
			// phone itself.
			if (job != null) {
				if (job.getCompany() != null) {
					callPhone();
				} else {
					Toast.makeText(commonActivity, "暂无电话号码",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_apply_job:
			if (job != null) {
				applay();
			}
			break;

		case R.id.btn_share_position: // 分享职位
			if (job != null) {
				// A loading dialog is shown while the share content is fetched, and refresh opens
				// the share panel once a redirect URL comes back.
				showDataLoadingDialog();
				requestShareContent(job.getId());
			}

			break;
		case R.id.img_map:
			if (job != null) {
				showMap();
			}
			break;
		// Reached through titleBar.setWidgetClick.
		case R.id.titlebar_leftbutton:
			this.onBackPressed();
			break;
		case R.id.titlebar_rightbutton:
			if (job != null) {
				collect();
			}
			break;
		}
	}

	/**
	 * 请求职位的分享内容
	 * 
	 * @param positionId
	 */
	private void requestShareContent(String positionId) {
		// An empty id sends no request.
		if (StringUtil.isNotEmpty(positionId)) {
			BaseRequest br = createBaseRequest(BaseNetService.SHARE_POSITION);
			br.add("positionId", positionId);
			new OtherTask(this).execute(br);
		}
	}

	/**
	 * 发送公司其他职位信息请求
	 */
	private void requestOtherJobs() {
		if (this.job != null || this.company != null) {
			BaseRequest br = createPIDRequest(BaseNetService.JOB_GET_COMPANY_JOB_LIST);

			if (isUseCompany) {
				br.add("companyID", company.getId());
			} else if (job.getCompany() != null) {
				br.add("companyID", job.getCompany().getId());
			}

			br.add("currentPage", String.valueOf(currentPage));
			br.add("pageRecords", String.valueOf(pageRecords));

			/** 向服务器发请求 */
			new JobAsynTask(this).execute(br);
		}
	}

	/**
	 * 在地图中显示具体职位
	 */
	private void showMap() {
		// Needs gps from the server's Position; the whole job is passed as an extra to the map
		// screen.
		String gps = job.getGps();
		if (!StringUtil.isNotEmpty(gps)) {
			showToast("gps信息为空，无法在地图中查看此职位！");
		} else {
			Intent intent = new Intent(this, JobInMapActivity.class);
			intent.putExtra(POSITON_DETAIL, job);
			this.startActivity(intent);
			slideInFromBottom(this);// 从底部弹入
		}
	}

	/**
	 * 呼叫接口
	 */
	public void callPhone() {
		final String phoneNumber = job.getCompany().getPhone().trim();
		if (phoneNumber != null && phoneNumber.length() > 0) {
			String msg = phoneNumber;
			if (msg.length() > 8) {
				msg = msg.substring(0, 4) + "-" + msg.substring(4);
			}

			BaseDialog.Builder builder = new BaseDialog.Builder(this);
			builder.setTitle("是否拨打电话");
			builder.setMessage(msg);

			builder.addButton(
							"拨打",
							R.drawable.mobile_button_pos_selector,
							new BaseDialog.Builder.OnDialogButtonClickListener() {
								@Override
								public boolean onDialogButtonClick(View view) {
									
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phoneNumber));
									startActivity(intent);
									return false;
								}
							});
			builder.addButton("取消", R.drawable.mobile_button_neg_selector, null);
			builder.show();
		} else {
			showToast("电话为空");
		}

	}

	/**
	 * 收藏
	 */
	private void collect() {
		// 如果用户信息不存在，则去登录
		if (UserInfoUtil.isLogin()) {
			ProgressDialogUtil.show(this, "", getString(R.string.data_loading_hint), true, true);
			BaseRequest br = createPIDRequest(BaseNetService.JOB_POST_ADD_TO_FAVORITE);
			br.add("positionID", job.getId() + "");
			new JobAsynTask(commonActivity).execute(br);
		} else {
			Intent intent = new Intent(commonActivity, LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 申请
	 */
	private void applay() {

		if (UserInfoUtil.isLogin()) {
			applyDialog();
		} else {
			Intent intent = new Intent(commonActivity, LoginActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		// The base handling runs first. Only HTTP 200 responses are dispatched below, but the
		// progress dialog is closed for every response.
		super.refresh(baseResponse);
		int action = baseResponse.getAction();
		if (baseResponse.getHttpCode() == 200) {
			switch (action) {
			case BaseNetService.JOB_GET_JOB_DETAIL:
				if (baseResponse.getHttpCode() == 200) {
					// The server object replaces the bare id holder and brings with it the
					// company, gps and other fields the buttons rely on.
					job = (Position) baseResponse.getData();

					if (job == null) {
						showToast("该职位不存在");
					}

					// 如果job为空，这里绑定的也是空，所以此方法本身不需要判空
					bindData(job);

					// 仅当不使用公司且不显示公司且不是只显示职位的情况下才保存职位到数据库
					if (isUseCompany || showCompany || isOnlyJobDetail) {
						break;
					}

					// The database write runs off the UI thread and reads the job field when the
					// thread runs.
					new Thread() {
						public void run() {
							savePosition(job);
						}
					}.start();

				}
				break;
			case BaseNetService.JOB_POST_APPLY_POSITION:

				if (baseResponse.getMsgCode() == 10359) {// 需要填写身份证号码的情况
					// The dialog is shown before its window content is replaced with the custom
					// layout, so the window already exists when setContentView is called on it.
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.show();
					final Window window = alertDialog.getWindow();
					// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text fields of its
					// own, and clearing it lets the ID card field in the custom layout bring up
					// the soft keyboard.
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					window.setContentView(R.layout.identity_card_hint_dialog);
					window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

					ImageView ivClose = (ImageView) window
							.findViewById(R.id.iv_dialog_close);
					final EditText etIdcard = (EditText) window.findViewById(R.id.et_idcard);

					etIdcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}
						}
					});

					Button btnConfirm = (Button) window
							.findViewById(R.id.btn_confirm);

					ivClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});

					btnConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String idCard = etIdcard.getText().toString();
							// Accepts 17 digits followed by a digit, X or x, or exactly 15 digits.
							// "12345678901234567X" passes, while "1234" shows the error toast and
							// keeps the dialog open.
							if (idCard == null || idCard.equals("")
									|| !idCard.matches("([0-9]{17}([0-9]|X|x))|([0-9]{15})")) {
								showToast("身份证号码填写不正确");
								return;
							} else {
								// Repeats the apply request with the ID number, and its response
								// comes back to this same case.
								BaseRequest br = createPIDRequest(BaseNetService.JOB_POST_APPLY_POSITION);
								br.add("positionID", job.getId() + "");
								br.add("idcard", idCard);
								br.add("resumeID", "");
								new JobAsynTask(commonActivity).execute(br);
								alertDialog.dismiss();
							}
						}
					});

				} else {
					// A message containing "不合法" is replaced with a fixed ID-number message, and
					// any other message is shown as sent.
					if (baseResponse.getMessage().contains("不合法")) {
						showToast("身份证号码不合法");
					} else {
						showToast(baseResponse.getMessage());
					}
				}

				break;

			case BaseNetService.JOB_POST_ADD_TO_FAVORITE:
				showToast(baseResponse.getMessage());
				break;

			case BaseNetService.JOB_GET_COMPANY_DETAIL:
				// A null company leaves the views showing whatever was bound before.
				company = (Company) baseResponse.getData();
				if (company == null) {
					showToast("该公司不存在");
					break;// 如果失败，则不绑定公司数据
				}
				bindCompany();
				break;

			case BaseNetService.JOB_GET_COMPANY_JOB_LIST: // 公司职位列表
				if (baseResponse.getHttpCode() == 200) {
					List<Position> jobs = (List<Position>) baseResponse.getData();
					// An empty first page leaves isFirstLoadOtherJobs true, so entering the tab
					// again requests it again.
					if (jobs == null || jobs.size() == 0) {
						footView.gone();
						showToast("亲，这儿没有职位哦！");
						break;
					}
					isFirstLoadOtherJobs = false;
					footView.loading();
					companyJobsAdapter.add(jobs);

					/** 当前请求的页码以及总页码数 */
					Page pager = baseResponse.getPage();
					Log.e("debug", "page " + pager + "   currentpager:"
							+ currentPage);
					// Page fields fall back to 0 when the response has no page info, and the page
					// size keeps its value. With totalPages 0, onScroll never requests another page.
					totalPages = pager != null ? pager.getTotalPages() : 0;
					currentPage = pager != null ? pager.getCurrentPage() : 0;
					pageRecords = pager != null ? pager.getPageRecords() : pageRecords;
					footView.gone();
					int totalRecords = pager != null ? pager.getTotalRecords() : 0;

					tv_postiont_count.setText("(" + totalRecords + ")");
					// Re-enables onScroll paging now that the paging fields hold the server's
					// values.
					canUpdate = true;
				}
				break;

			case BaseNetService.JOB_GET_COMPANY_JOB_LIST_ADD: // 公司职位列表翻页
				if (baseResponse.getHttpCode() == 200) {
					List<Position> jobs = (List<Position>) baseResponse.getData();
					// Paging fields are updated even when the page data is null.
					if (jobs != null) {
						companyJobsAdapter.add(jobs);
					} else {
						footView.loading();
					}
					/** 当前请求的页码以及总页码数 */
					Page page = baseResponse.getPage();
					totalPages = page != null ? page.getTotalPages() : 0;
					currentPage = page != null ? page.getCurrentPage() : 0;
					pageRecords = page != null ? page.getPageRecords() : pageRecords;
					// Once the page just received is the last one, the footer switches to its
					// finished state.
					if (currentPage == totalPages) {
						footView.finish();
					}

					tv_postiont_count.setText("(" + (page != null ? page.getTotalRecords() : 0) + ")");
					canUpdate = true;
				}
				break;

			case BaseNetService.SHARE_POSITION: // 请求分享路径
				if (baseResponse.getHttpCode() == 200) {
					ShareContent sc = (ShareContent) baseResponse.getData();
					// Sharing needs both a ShareContent and a non-empty redirect URL.
					if (sc != null && StringUtil.isNotEmpty(sc.getRedirectUrl())) {
						PlatformShareUtil.showShare(this, job, null,
								sc.getRedirectUrl());
					} else {
						showToast("无法得到分享链接");
					}
				}
				break;
			}
		}

		ProgressDialogUtil.close();

	}

	// 申请确认弹出dialog
	protected void applyDialog() {
		BaseDialog.Builder builder = new BaseDialog.Builder(JobDetailActivity.this);
		builder.setMessage("确认申请该职位？");
		builder.setTitle("提示");

		builder.addButton("确认",
				R.drawable.mobile_button_pos_selector,
				new BaseDialog.Builder.OnDialogButtonClickListener() {

					@Override
					public boolean onDialogButtonClick(View view) {
						BaseRequest br = createPIDRequest(BaseNetService.JOB_POST_APPLY_POSITION);
						br.add("positionID", job.getId() + "");
						br.add("resumeID", "");
						new JobAsynTask(commonActivity).execute(br);
						return false;
					}
				});

		builder.addButton("取消", R.drawable.mobile_button_neg_selector, null);
		builder.show();
	}

	/**
	 * totalItemCount includes the footer, so with 40 jobs plus the footer (41), first visible 30
	 * and 10 visible, 41-30-10 = 1 and the next page is requested if currentPage < totalPages.
	 * canUpdate stays false until the response arrives, which stops duplicate requests while
	 * scrolling.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (canUpdate && totalItemCount != 0) {
			if (totalItemCount - firstVisibleItem - visibleItemCount <= 1
					&& currentPage < totalPages) {
				canUpdate = false;
				BaseRequest br = createPIDRequest(BaseNetService.JOB_GET_COMPANY_JOB_LIST_ADD);

				br.add("companyID", (isUseCompany ? company : job.getCompany()).getId());
				// Incremented before sending so the request asks for the next page, and the
				// response then overwrites currentPage with the server's value.
				this.currentPage++;
				br.add("gps", getGps());

				br.add("currentPage", String.valueOf(currentPage));
				br.add("pageRecords", String.valueOf(pageRecords));

				new JobAsynTask(this).execute(br);
			}
		}
		// Finishes the footer once currentPage has passed totalPages; with totalPages 2 that
		// happens at currentPage 3. A totalPages of -1 never finishes it.
		if (this.currentPage - 1 >= this.totalPages && this.totalPages != -1) {

			footView.finish();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Opens a new instance of this screen for the tapped job in only-job-detail mode, indexing
		// the adapter's job list by the row position.
		Intent i = new Intent(this, JobDetailActivity.class);
		i.putExtra(JobDetailActivity.POSITON_ID_KEY,
				companyJobsAdapter.getJobs().get(position).getId());
		i.putExtra(JobDetailActivity.ONLY_JOB_DETAIL, true);
		startActivity(i);
	}
	
	/** 从集成友盟的第三方登录中返回的Activity结果回调方法 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
