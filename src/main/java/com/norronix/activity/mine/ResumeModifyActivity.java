/*
 * Shows one resume's editing hub: it loads the resume detail by ID, marks each of four sections as
 * filled or not, and shows the overall completeness, the name, the default badge and a head photo.
 * onCreate takes the ID and display values from the launching intent. initView wires the rows and
 * starts the photo download, and initData sends the detail request whose reply arrives in refresh.
 * The loaded resume and its ID sit in static fields that the screens opened from here read, so
 * most rows ignore taps until the load finishes. When a sub-screen returns RESULT_OK the detail is
 * fetched again, and this screen also reports RESULT_OK to its caller.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.BitmapUtil;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.EducationExp;
import com.model.ResumeDetail;
import com.model.WorkExp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简历修改
 * 
 */
public class ResumeModifyActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * TYPE_CREATE or TYPE_MODIFY picks the title; any other value, including the 0 that getInt
	 * gives when the extra is absent, leaves the layout's title unchanged.
	 */
	private int type = 0;
	private String headImageUrl;
	private TextView mResumeNameTv, mModifyNameTv, mPreviewTv, mIntegrtyTv, mIsDefault;
	private ImageView mHeadView, mPhotoView;
	private RelativeLayout lyt_basic_info, // 基本资料
			lyt_staff_purpose, // 求职意向
			lyt_work_exp,
			lyt_edu_exp;
	private TextView integrity_basic_info,  //基本资料
			integrity_staff_purpose, // 求职意向
			integrity_work_exp, 
			integrity_edu_exp;
	
	boolean isDone = true;
	private Handler resumeHandler;
	/**
	 * Written by the download thread and read by resumeHandler on the main thread; once ready it
	 * holds the rounded version of the image.
	 */
	private Bitmap mBitmap;
	/**
	 * Only 1 shows the default badge once the resume loads.
	 */
	private int isDefault;

	public static final int TYPE_CREATE = 1;
	public static final int TYPE_MODIFY = 2;
	/**
	 * Static so the screens opened from here can see the ID of the resume being edited; each
	 * launch with extras overwrites it.
	 */
	public static String resumeID;

	public static final String ACTION_MODIFY_RESUME = "ACTION_MODIFY_RESUME";

	// 简历完整度
	private String integrity;
	/**
	 * Null from initData until the GET_CV_DETAIL reply sets it; ResumeNameModifyActivity reads its
	 * ID and name directly, which is why the name button ignores taps while it is null.
	 */
	public static ResumeDetail resume = null;
	public static boolean isWorkUpdate = false;
	public static boolean isEduUpdate = false;

	private boolean isFirstRequest = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_modify);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {

			type = intent.getExtras().getInt("type");
			resumeID = intent.getExtras().getString("resumeID");
			headImageUrl = intent.getExtras().getString("headImageUrl");
			integrity = intent.getExtras().getString("integrity");
			isDefault = intent.getExtras().getInt("isDefault");
			Log.e("integrity : ", integrity == null ? "" : integrity);
		}
		// Views are looked up before the detail request is sent, so they exist when refresh fills
		// them.
		initView();
		initData();
    }

	/**
	 * 获取简历
	 */
	private void initData() {
		showDataLoadingDialog();
		// Clearing the shared resume makes the rows ignore taps until this request's reply
		// arrives, even if an earlier screen left a resume behind.
		resume = null;
		BaseRequest request = createPIDRequest(ResumeAsyncTask.GET_CV_DETAIL);
		request.setParam("resumeID", resumeID);
		ResumeAsyncTask resumeTask = new ResumeAsyncTask(this);
		resumeTask.execute(request);

	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_leftbutton);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		if (type == TYPE_CREATE)
			title.setText(getString(R.string.create_resume));
		if (type == TYPE_MODIFY)
			title.setText(getString(R.string.modify_resume));

		findViewById(R.id.titlebar_rightbutton).setVisibility(View.INVISIBLE);
		mResumeNameTv = (TextView) findViewById(R.id.m_resume_name);
		mIsDefault = (TextView) findViewById(R.id.m_default_resume);
		mIntegrtyTv = (TextView) findViewById(R.id.m_integrity);
		
		mHeadView = (ImageView) findViewById(R.id.m_resume_head_img);
		mPhotoView = (ImageView) findViewById(R.id.m_modify_head_img);
		mModifyNameTv = (TextView) findViewById(R.id.btn_modify_name);
		mPreviewTv = (TextView) findViewById(R.id.m_preview_resume);
		
		
		integrity_basic_info = (TextView) findViewById(R.id.integrity_basic_info);
		integrity_staff_purpose = (TextView) findViewById(R.id.integrity_staff_purpose);
		integrity_work_exp = (TextView) findViewById(R.id.integrity_work_exp);
		integrity_edu_exp = (TextView) findViewById(R.id.integrity_edu_exp);

		lyt_basic_info = (RelativeLayout) findViewById(R.id.lyt_basic_info);
		lyt_staff_purpose = (RelativeLayout) findViewById(R.id.lyt_staff_purpose);
		lyt_work_exp = (RelativeLayout) findViewById(R.id.lyt_work_exp);
		lyt_edu_exp = (RelativeLayout) findViewById(R.id.lyt_edu_exp);

		leftBtn.setOnClickListener(this);
		mPhotoView.setOnClickListener(this);
		mModifyNameTv.setOnClickListener(this);
		mPreviewTv.setOnClickListener(this);
		lyt_basic_info.setOnClickListener(this);
		lyt_staff_purpose.setOnClickListener(this);
		lyt_work_exp.setOnClickListener(this);
		lyt_edu_exp.setOnClickListener(this);

		// Created here on the main thread with no looper argument, so it binds to the main looper
		// and handleMessage may touch mHeadView; the download thread signals it with message 4097
		// instead of setting the image itself.
		resumeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4097:
					if (mBitmap != null)
						mHeadView.setImageBitmap(mBitmap);
					break;

				default:
					break;
				}
			}
		};
		setHeadImage();
	}

	private void setHeadImage() {
		Log.e("Resume Head URL", headImageUrl == null ? "" : headImageUrl);
		// Network reads cannot run on the main thread, so the download runs on a plain thread; a
		// null or empty URL leaves the current image, and an IOException is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (StringUtil.isNotEmpty(headImageUrl)) {
						URL fileURL = new URL(headImageUrl);
						InputStream in = fileURL.openStream();
						mBitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (mBitmap != null) {
							// Only a bitmap that decoded is rounded and posted; a stream that does
							// not decode leaves mHeadView unchanged.
							mBitmap = BitmapUtil.getRoundedCornerBitmap(mBitmap);
							resumeHandler.sendEmptyMessage(4097);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/* 修改简历名称操作 */
	private void startModifyResumeName() {
		Intent intent = new Intent(this, ResumeNameModifyActivity.class);
		// Request code 10 is handled together with the section codes in onActivityResult, so a
		// saved name triggers a reload.
		startActivityForResult(intent, 10);
	}

	@Override
	public void onClick(View v) {
		// The row cases reuse this intent and only set an action on it, so the target screens are
		// resolved by action, not by class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.m_modify_head_img:
			showUploadHeadImageDialog(this);
			break;
		case R.id.btn_modify_name:
			if (resume == null)
				break;
			startModifyResumeName();
			break;
		case R.id.m_preview_resume:
			// Preview needs only the ID, so unlike the section rows it works before the resume
			// loads.
			intent = new Intent();
			intent.setAction("ACTION_CHECK_RESUME");
			intent.putExtra("resumeID", resumeID);
			moveToByIntent(intent);
			break;
		case R.id.lyt_basic_info:
			// The rows that read the resume (here and in the screens they open) ignore taps
			// until it has loaded.
			if (resume == null)
				break;
			intent.setAction(ResumeCreateActivity.ACTION_MODIFY_RESUME_BASICINF);
			intent.putExtra("secretStatus", resume.getSecretStatus());
			// Request codes 0 to 3 tell onActivityResult which row returned, and all four lead to
			// the same reload.
			startActivityForResult(intent, 0);
			break;
		case R.id.lyt_staff_purpose:
			if (resume == null)
				break;
			intent.setAction(ResumeCreateActivity.ACTION_MODIFY_RESUME_STAFF);
			intent.putExtra("secretStatus", resume.getSecretStatus());
			startActivityForResult(intent, 1);
			break;
		case R.id.lyt_work_exp:
			if (resume == null)
				break;
			intent.setAction(WorkExpMainActivity.ACTION_ALL_WORKEXP);
			startActivityForResult(intent, 2);
			break;
		case R.id.lyt_edu_exp:
			if (resume == null)
				break;
			intent.setAction(EducationExpMainActivity.ACTION_ALL_EDUXP);
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		// Replies whose HTTP code is not 200 skip every case but still reach the dialog close
		// below.
		if (200 == viewCommonResponse.getHttpCode()) {
			switch (viewCommonResponse.getAction()) {
			case ResumeAsyncTask.GET_CV_DETAIL:// 获取简历
				// Only message code 10200 counts as success; any other code keeps resume as it was
				// and shows a failure toast.
				if (10200 == viewCommonResponse.getMsgCode()) {
					resume = (ResumeDetail) viewCommonResponse.getData();
					if (resume != null) {
						mResumeNameTv.setText(resume.getResumeName());
						 // Badge visibility comes from the launch extra, not from the loaded
						 // resume.
						 if(isDefault==1)
							mIsDefault.setVisibility(View.VISIBLE);
						 else
							mIsDefault.setVisibility(View.INVISIBLE);
						// The server's value replaces the one passed in the intent; setIntegrity
						// shows it as it is, so "80" becomes 完整度80%.
						integrity = resume.getIntegrity();
						setIntegrity();
						if (isFirstRequest == true) {

							isFirstRequest = false;
						}
						// Fills in the ID when the reply omits it, because
						// ResumeNameModifyActivity takes the ID from this object.
						if (resume.getId() == null) {
							resume.setId(resumeID);
						}
					}
				} else
					showToast("获取简历失败");
				break;
			case ResumeAsyncTask.MODIFY_CV_NAME: // 修改简历名字
				if (200 == viewCommonResponse.getHttpCode()) {
					showToast(viewCommonResponse.getMessage());
					setResult(RESULT_OK);
				} 
				break;
			case ResumeAsyncTask.UPLOAD_RESUME_HEAD_IMAGE:
				if (viewCommonResponse.getMsgCode() == 10200) {
					if (null != viewCommonResponse.getData()) {
						// The reply carries the new image URL, and downloading it again shows the
						// uploaded photo; after that the camera file is no longer needed.
						headImageUrl = (String) viewCommonResponse.getData();
						setHeadImage();
						if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
							mCurrentPhotoFile.delete();
						}
						showToast(getString(R.string.upload_image_success));
						setResult(RESULT_OK);
					} else {
						showToast(getString(R.string.upload_image_fail));
					}
				} else {
					showToast(getString(R.string.upload_image_fail));
				}
				break;
			}
		}
		// Runs for every reply, failures and non-200 codes included, so the loading dialog closes
		// whatever the outcome.
		ProgressDialogUtil.close();

	}

	/**
	 * Styles and words each section's label from the same resume. The first two sections test
	 * required fields, and the two experience sections only test for at least one entry. With
	 * resume null, all four read as not filled.
	 */
	@SuppressWarnings("deprecation")
	private void setIntegrity() {
		if(isBasicInfoComplete(resume)){
			
			integrity_basic_info.setTextAppearance(this,R.style.resume_modify_complete);
			integrity_basic_info.setText(getString(R.string.complete));
			
		}else{
			integrity_basic_info.setTextAppearance(this,R.style.resume_modify_uncomplete);
			integrity_basic_info.setText(getString(R.string.uncomplete));
			
			
		}
		
		if(isStaffPurposeComplete(resume)){
			
			integrity_staff_purpose.setTextAppearance(this,R.style.resume_modify_complete);
			integrity_staff_purpose.setText(getString(R.string.complete));
			
		}else{
			integrity_staff_purpose.setTextAppearance(this,R.style.resume_modify_uncomplete);
			integrity_staff_purpose.setText(getString(R.string.uncomplete));
			
		}
		
		if(isWorkExpComplete(resume)){
			
			integrity_work_exp.setTextAppearance(this,R.style.resume_modify_complete);
			integrity_work_exp.setText(getString(R.string.kewanshan));
			
		}else{
			integrity_work_exp.setTextAppearance(this,R.style.resume_modify_uncomplete);
			integrity_work_exp.setText(getString(R.string.weitianxie));
			
		}
		
		if(isEduExpComplete(resume)){
			
			integrity_edu_exp.setTextAppearance(this,R.style.resume_modify_complete);
			integrity_edu_exp.setText(getString(R.string.kewanshan));
			
		}else{
			integrity_edu_exp.setTextAppearance(this,R.style.resume_modify_uncomplete);
			integrity_edu_exp.setText(getString(R.string.weitianxie));
			
		}
		
		
	
	    			
		mIntegrtyTv.setText("完整度"+integrity+"%");

	}

	// 基本信息是否填写/是否完整
	private boolean isBasicInfoComplete(ResumeDetail resume) {

		// Complete only when all seven fields pass isBlank; a single null or empty field, such as
		// a missing mobile number, marks the section unfinished.
		boolean isComplete = false;
		if (resume != null) {

			if (!isBlank(resume.getRealName()) && !isBlank(resume.getSex()) && !isBlank(resume.getBirthday()) && !isBlank(
							resume.getCurrentCityCode()) && !isBlank(resume.getEducationCode())
					&& !isBlank(resume.getWorkLifeCode()) && !isBlank(resume.getMobile())) {
				isComplete = true;
			}
		}
		return isComplete;
	}

	// 是否填写求职意向
	private boolean isStaffPurposeComplete(ResumeDetail resume) {

		boolean isComplete = false;
		if (resume != null) {
			// All four fields must be filled: target cities, functions, salary and
			// self-evaluation.
			if (!isBlank(resume.getJobCitiesCode()) && !isBlank(resume.getFunctionsCode())
					&& !isBlank(resume.getSalaryCode()) && !isBlank(resume.getSelfEvaluation())) {
				isComplete = true;
			}
		}
		return isComplete;
	}

	// 是否填写工作经历
	private boolean isWorkExpComplete(ResumeDetail resume) {
		boolean isComplete = false;
		if (resume != null) {
			List<WorkExp> workExp = resume.getExperiences();
			// One entry is enough; a null list and an empty list both count as missing.
			if (workExp != null && workExp.size() != 0) {
				isComplete = true;
			}
		}
		return isComplete;
	}

	// 是否填写教育经历
	private boolean isEduExpComplete(ResumeDetail resume) {
		boolean isComplete = false;
		if (resume != null) {
			List<EducationExp> eduExp = resume.getEducations();
			if (eduExp != null && eduExp.size() != 0) {
				isComplete = true;
			}
		}
		return isComplete;
	}
	// 字符串是否为空
	private boolean isBlank(String str) {
		boolean blank = false;
		// Only null and the empty string count as blank; a value made of spaces counts as filled.
		if (str == null || str.equals("")) {
			blank = true;
		}
		return blank;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled sub-screen changes nothing here, so no reload happens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// The bitmap returned by the picker is uploaded with the resume ID, and the reply
				// reaches refresh as UPLOAD_RESUME_HEAD_IMAGE.
				Bitmap photo = data.getParcelableExtra("data");
				Map<String, String> params = new HashMap<String, String>();
				params.put("resumeID", resumeID);
				uploadImage(ResumeAsyncTask.UPLOAD_RESUME_HEAD_IMAGE, photo, params);
				photo.recycle();
				break;
			case CAMERA_WITH_DATA:
				// The captured file is handed to doCropPhoto instead of being uploaded directly.
				doCropPhoto(mCurrentPhotoFile);
				break;

			case 0: // 基本信息返回
			case 1: // 求职意向返回
			case 2: // 工作经历返回
			case 3: // 教育经历返回
			case 10:
				isDone = true;
				// Reporting RESULT_OK before the reload tells the screen that opened this one that
				// the resume may have changed.
				setResult(RESULT_OK);
				BaseRequest request = createPIDRequest(ResumeAsyncTask.GET_CV_DETAIL);
				request.setParam("resumeID", resumeID);
				ResumeAsyncTask resumeTask = new ResumeAsyncTask(this);
				resumeTask.execute(request);
				// refresh closes this dialog when the reload's reply arrives.
				showDataLoadingDialog();
				break;

			default:
				break;
			}
		}

	}

}
