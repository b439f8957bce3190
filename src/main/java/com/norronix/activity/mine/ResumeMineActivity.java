/*
 * Shows the resumes returned by a GET_CV_ALL request as pages in a ViewPager, with one indicator
 * dot per page. From the current page the user can edit, preview, refresh, set as default, change
 * visibility of, or delete that resume, and can also create a new one. Each action builds a
 * BaseRequest and runs it on a ResumeAsyncTask given this activity. Results come back through
 * refresh(), which switches on the response action and updates both the page views and the cached
 * allResume list. Head images arrive on resumeHandler, and a RESULT_OK return from the create or
 * edit screens reloads the whole list.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.ResumeMaster;
import com.widget.BaseDialog;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResumeMineActivity extends CommonActivity implements View.OnClickListener {

	private TextView tvCreate;
	private LinearLayout noResumeLyt, resumeIndexDotLyt;
	private Button btnCreate;
	private RelativeLayout hasResumeLyt;
	private ViewPager viewPager;
	private MineResumeAdapter adapter;
	/**
	 * Stays null until the first GET_CV_ALL response arrives. The per-resume branches of onClick
	 * and several refresh cases index into it by currentIndex.
	 */
	private List<ResumeMaster> allResume = null;
	/**
	 * Page index that every per-resume action and its response apply to. It is updated on page
	 * selection and on every click, and clamped after a delete.
	 */
	private int currentIndex = 0;
	/**
	 * Choice made in the visibility dialog. The PUBLIC_CV response reads it to label the page and
	 * stores it as the resume's secret status.
	 */
	private int singleIndex = 0;
	/**
	 * Id of the current resume, captured in onClick. Dialog callbacks reuse it later, so they act
	 * on the resume that was current when the button was tapped.
	 */
	private String rid;
	private Intent intent;
	private AlertDialog.Builder builder;
	private Bitmap mBitmap;
	/**
	 * Visibility labels loaded when the dialog opens. It stays null until then, which the
	 * PUBLIC_CV response checks before using it.
	 */
	private String[] items;
	private Handler resumeHandler;
	public static final String ACTION_ALL_RESUME = "ACTION_ALL_RESUME";
	/**
	 * Set just before the reload that follows a delete, so the GET_CV_ALL response clamps
	 * currentIndex to the shorter list and then clears the flag.
	 */
	private boolean isDeleting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_mine);
		// initView must run first because refresh() uses viewPager, adapter and the dot layout
		// once the list arrives.
		initView();
		showDataLoadingDialog();
		initData();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {

		TitleBar title = (TitleBar) findViewById(R.id.resume_list_titlebar);

		final ImageButton leftBtn = (ImageButton) title
				.findViewById(R.id.titlebar_leftbutton);
		tvCreate = (TextView) title.findViewById(R.id.titlebar_rightbutton);

		btnCreate = (Button) findViewById(R.id.create_resume_button);
		noResumeLyt = (LinearLayout) findViewById(R.id.no_resume_layout);
		hasResumeLyt = (RelativeLayout) findViewById(R.id.have_resume_layout);


		resumeIndexDotLyt = (LinearLayout) findViewById(R.id.resume_index_dot);

		leftBtn.setOnClickListener(this);
		tvCreate.setOnClickListener(this);
		btnCreate.setOnClickListener(this);

		// 接受加载到的头像
		resumeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4097:
					mBitmap = (Bitmap) msg.obj;
					// 将加载到的头像设置到布局中
					int index = msg.arg1;
					ImageView mHeadImage = (ImageView) adapter.getResumeView(
							index).findViewById(R.id.resume_head_img);
					if (mBitmap != null) {
						mHeadImage.setImageBitmap(mBitmap);
					} else {
						mHeadImage.setImageDrawable(getResources().getDrawable(
								R.drawable.my_center_head_bg));
					}
					break;
				}

			}
		};

		viewPager = (ViewPager) findViewById(R.id.resume_view_pager);
		// Starts with an empty list so the pager can be attached before any data exists. refresh()
		// later swaps in the loaded resumes.
		adapter = new MineResumeAdapter(this, new ArrayList<ResumeMaster>(),
				resumeHandler);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				changeDotStatus(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	// 改变指示图片的状态
	private void changeDotStatus(int index) {
		// Marks only the dot at index as selected and clears the rest; the selector background
		// draws the two states. For example, with 3 dots and index 1 only the middle dot is
		// selected, and an index past the last dot selects none.
		int count = resumeIndexDotLyt.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = resumeIndexDotLyt.getChildAt(i);
			if (index == i) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	private void initData() {
		// Reloads the full resume list. The response is handled in refresh() under GET_CV_ALL.
		ResumeAsyncTask getMineResume = new ResumeAsyncTask(this);
		getMineResume.execute(createBaseRequest(ResumeAsyncTask.GET_CV_ALL));
	}

	@Override
	public void refresh(ViewCommonResponse model) {
		super.refresh(model);
		// A null model maps to action -1, and a non-200 response skips the switch entirely. Either
		// way, the progress dialog is still closed at the end.
		int action = (model == null) ? -1 : model.getAction();

		if (model != null && 200 == model.getHttpCode()) {
			switch (action) {
			case ResumeAsyncTask.GET_CV_ALL:
				ProgressDialogUtil.close();
				allResume = (List<ResumeMaster>) model.getData();
				int length = 0;
				if (allResume != null) {
					length = allResume.size();
				}
				// Dots are rebuilt before the pages so changeDotStatus below finds one child per
				// resume.
				createDotSwitch(length);
				if (length > 0) {
					adapter.setResumeMasters(allResume);
					// Setting the adapter again makes the ViewPager rebuild its pages from the new
					// list.
					viewPager.setAdapter(adapter);
					if (isDeleting) {
						isDeleting = false;
						// Example: deleting the last of 3 resumes while on index 2 leaves length
						// 2, so currentIndex becomes 1.
						if (currentIndex >= length) {
							currentIndex = length - 1;
						}
					}
					viewPager.setCurrentItem(currentIndex);
					hasResumeLyt.setVisibility(View.VISIBLE);
					noResumeLyt.setVisibility(View.GONE);
					changeDotStatus(currentIndex);
					// Three or more resumes hide the title-bar create button, which matches the
					// limit checked in onClick's create branch.
					if (length >= 3) {
						tvCreate.setVisibility(View.INVISIBLE);
					} else {
						tvCreate.setVisibility(View.VISIBLE);
					}
				} else {
					tvCreate.setVisibility(View.INVISIBLE);
					adapter.setResumeMasters(new ArrayList<ResumeMaster>());
					viewPager.setAdapter(adapter);
					if (isDeleting) {
						isDeleting = false;
						currentIndex = 0;
					}
					noResumeLyt.setVisibility(View.VISIBLE);
					hasResumeLyt.setVisibility(View.GONE);
				}
				break;

			case ResumeAsyncTask.REFRESH_CV:
				ProgressDialogUtil.close();
				// A msg code of 10200 marks success in each per-resume case, and the server
				// message is toasted whether or not the call succeeded.
				if (10200 == model.getMsgCode()) {
					TextView mRefreshTv = (TextView) adapter.getResumeView(
							currentIndex).findViewById(R.id.resume_refresh_date);

					// The page shows today's local date as the refresh date rather than a value
					// read from the response.
					CharSequence sysdate = DateFormat.format("yyyy-MM-dd",

					new Date());

					mRefreshTv.setText(sysdate);
				}
				showToast(model.getMessage());
				break;

			case ResumeAsyncTask.DEFAULT_CV:
				ProgressDialogUtil.close();
				if (10200 == model.getMsgCode()) {
					// Leaves exactly one page, the current one, showing the default marker. It
					// also updates each model's flag so a later edit intent passes the matching
					// isDefault value.
					int allCvSize = allResume.size();
					for (int i = 0; i < allCvSize; i++) {
						TextView isDef = (TextView) adapter.getResumeView(i)
								.findViewById(R.id.is_default_resume);
						if (i == currentIndex) {
							isDef.setVisibility(View.VISIBLE);
							allResume.get(i).setDeafultResume(1);
						} else {
							isDef.setVisibility(View.INVISIBLE);
							allResume.get(i).setDeafultResume(0);
						}
					}

				}
				showToast(model.getMessage());
				break;
			case ResumeAsyncTask.PUBLIC_CV:
				ProgressDialogUtil.close();
				if (10200 == model.getMsgCode()) {
					TextView statusTv = (TextView) adapter.getResumeView(
							currentIndex).findViewById(R.id.resume_secret_status);
					if (items != null && items.length > 0) {
						// Stored as "0", "1" or "2", the same form getChPrivacyByEn parses, so
						// reopening the dialog preselects this choice.
						statusTv.setText(items[singleIndex]);
						allResume.get(currentIndex).setSecretStatus(
								singleIndex + "");
					}
				}
				showToast(model.getMessage());
				break;
			case ResumeAsyncTask.DELETE_CV:
				if (10200 == model.getMsgCode()) {
					// The list is reloaded from the server instead of the item being removed
					// locally. This reload shows no loading dialog.
					refreshResume();
				}
				showToast(model.getMessage());
				break;

			default:
				break;
			}
		}
		ProgressDialogUtil.close();
	}

	/**
	 * 开启线程刷新简历列表
	 */
	private void refreshResume() {
		new Thread() {
			public void run() {
				// The flag is set before the reload so the GET_CV_ALL response knows to clamp the
				// index.
				isDeleting = true;
				initData();
			}
		}.start();
	}

	/**
	 * 生成指示圆点控件
	 * 
	 * @param length
	 */
	private void createDotSwitch(int length) {
		// Removes the old dots and adds one per resume, each with a 10 px margin on both sides.
		// For an empty list the old dots stay but the row is hidden while keeping its space.
		if (length > 0) {
			resumeIndexDotLyt.removeAllViews();
			resumeIndexDotLyt.setVisibility(View.VISIBLE);

			for (int i = 0; i < length; i++) {
				ImageView image = new ImageView(this);
				image.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.resume_dot_bg_selector));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 10, 0);
				image.setLayoutParams(params);

				resumeIndexDotLyt.addView(image, i);
			}
		} else {
			resumeIndexDotLyt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Re-reads the pager so currentIndex matches the visible page before any action uses it.
		currentIndex = viewPager.getCurrentItem();
		// Title-bar and create buttons do not act on a resume. Every other button takes rid from
		// the current list entry.
		if (v.getId() != R.id.titlebar_leftbutton
				&& v.getId() != R.id.titlebar_rightbutton
				&& v.getId() != R.id.create_resume_button) {
			rid = allResume.get(currentIndex).getId();
		}
		Log.e("Rid", "rid :" + rid + "; position:" + currentIndex);

		switch (v.getId()) {

		case R.id.next_resume_icon:
		case R.id.tv_modify_resume:// 修改简历

			intent = new Intent();
			intent.setAction(ResumeModifyActivity.ACTION_MODIFY_RESUME);
			intent.putExtra("type", 2);
			intent.putExtra("resumeID", allResume.get(currentIndex).getId());
			intent.putExtra("headImageUrl", allResume.get(currentIndex)
					.getHeadImageUrl());
			intent.putExtra("isDefault", allResume.get(currentIndex)
					.getDeafultResume());
			intent.putExtra("integrity", allResume.get(currentIndex)
					.getIntegrity());
			// Request code 1; onActivityResult reloads the list when the edit screen returns
			// RESULT_OK.
			startActivityForResult(intent, 1);

			slideInFromRight(this);

			break;
		case R.id.tv_refresh_resume: {// /刷新简历
			ProgressDialogUtil.show(this, "", "简历刷新中...", true, true);
			BaseRequest requestRefresh = new BaseRequest();
			requestRefresh.setAction(ResumeAsyncTask.REFRESH_CV);
			requestRefresh.setParam("resumeID", rid);
			ResumeAsyncTask mRefreshAsyncTask = new ResumeAsyncTask(this);
			mRefreshAsyncTask.execute(requestRefresh);
			break;
		}

		case R.id.tv_set_default_resume: {// 设置为默认简历
			TextView isDefaultTv = (TextView) adapter.getResumeView(
					currentIndex).findViewById(R.id.is_default_resume);

			// Whether the resume is already the default is read from the marker's visibility on
			// the page, which the DEFAULT_CV response keeps in step.
			if (isDefaultTv.getVisibility() == View.VISIBLE) {
				showToast("当前简历已经是默认简历");
			} else {
				ProgressDialogUtil.show(this, "", "设置默认简历中...", true, true);
				BaseRequest requestDef = new BaseRequest();
				requestDef.setAction(ResumeAsyncTask.DEFAULT_CV);
				requestDef.setParam("resumeID", rid);
				ResumeAsyncTask mDefAsyncTask = new ResumeAsyncTask(this);
				mDefAsyncTask.execute(requestDef);
			}
			break;
		}
		case R.id.tv_preview_resume:// 预览简历

			intent = new Intent();
			intent.setAction("ACTION_CHECK_RESUME");
			intent.putExtra("resumeID", rid);
			moveToByIntent(intent);

			break;
		case R.id.tv_set_secret_resume:// 设置公开程度
			builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.select_publcity_msg);
			items = getResources().getStringArray(R.array.publicity);
			// Maps the stored status "0", "1" or "2" to a dialog index; any other value, including
			// null, selects 0.
			int default_selected = getChPrivacyByEn(allResume.get(currentIndex)
					.getSecretStatus());// 默认选中的索引值(默认所有人可见)

			// Preset so that confirming without tapping an item keeps the current setting.
			singleIndex = default_selected;

			builder.setInverseBackgroundForced(true);

			builder.setSingleChoiceItems(items, default_selected,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							singleIndex = which;
						}
					});
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							setPublicity(singleIndex, rid);
							dialog.dismiss();
						}
					});

			builder.create().show();

			break;
		case R.id.tv_delete_resume:// 删除简历
			BaseDialog.Builder myDialogBuilder = new BaseDialog.Builder(this);
			myDialogBuilder.setMessage("确认要删除该简历?");
			myDialogBuilder.setTitle("提示");

			myDialogBuilder.addButton("确认", R.drawable.mobile_button_pos_selector,
					new BaseDialog.Builder.OnDialogButtonClickListener() {

						@Override
						public boolean onDialogButtonClick(View v) {

							deleteResume(rid);
							return false;
						}
					});

			myDialogBuilder.addButton("取消", R.drawable.mobile_button_neg_selector,
					null);
			myDialogBuilder.show();

			break;
		case R.id.titlebar_leftbutton:// 返回

			onBackPressed();

			break;
		case R.id.titlebar_rightbutton:
		case R.id.create_resume_button:// 创建简历

			// The three-resume limit matches the one refresh() uses to hide the title button.
			if (allResume != null && allResume.size() >= 3) {
				AlertDialog warningDialog = createAlertMessage(
						getString(R.string.resume_number_max_warning), null);
				warningDialog.show();
			} else {

				Intent it = new Intent();
				it.setAction(ResumeCreateActivity.ACTION_CREATE_RESUME);
				// createResumeName(1) returns the first numbered default name not already used.
				it.putExtra("resumeName", createResumeName(1));

				startActivityForResult(it, 0);
			}

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so both the create (0) and edit (1) screens trigger a full
		// reload on RESULT_OK.
		if (resultCode == RESULT_OK) {
			showDataLoadingDialog();
			initData();
		}
	}

	public void onResumeMenuBtnClick(View view) {

	}

	private void deleteResume(String rid) {
		ProgressDialogUtil.show(this, "", "简历删除中...", true, true);
		BaseRequest request = createPIDRequest(ResumeAsyncTask.DELETE_CV);
		request.setParam("resumeID", rid);
		ResumeAsyncTask asyncTask = new ResumeAsyncTask(this);
		asyncTask.execute(request);
	}

	private void setPublicity(int index, String rid) {
		ProgressDialogUtil.show(this, "", "设置简历公开程度中...", true, true);
		String secretStatus = null;
		// Dialog index 0, 1 and 2 map to ALL, FORSITE and SECRECY, and any other index is sent as
		// ALL. The request sends this name, while the PUBLIC_CV response stores the numeric index
		// locally.
		switch (index) {
		case 0:
			secretStatus = "ALL";
			break;
		case 1:
			secretStatus = "FORSITE";
			break;
		case 2:
			secretStatus = "SECRECY";
			break;
		default:
			secretStatus = "ALL";
			break;
		}

		BaseRequest request = new BaseRequest();
		request.setAction(ResumeAsyncTask.PUBLIC_CV);
		request.setParam("resumeID", rid);
		request.setParam("secretStatus", secretStatus);
		ResumeAsyncTask asyncTask = new ResumeAsyncTask(this);
		asyncTask.execute(request);

	}

	/**
	 * 根据公开程度返回索引值
	 * 
	 * @param en
	 * @return
	 */
	private int getChPrivacyByEn(String en) {
		// "0", null or any unrecognised value yields 0; only "1" and "2" give their own index.
		int index = 0;
		if ("0".equals(en)) {

		} else if ("1".equals(en)) {
			index = 1;
		} else if ("2".equals(en)) {
			index = 2;
		}
		return index;
	}

	/**
	 * 简历名字不可重复
	 */
	private String createResumeName(int num) {
		// Recurses until a name is free. For example, with "我的简历1" and "我的简历2" already taken, a
		// call with 1 recurses to 2 and then to 3 and returns "我的简历3". A null list returns the
		// first name directly.
		String defaultName = "我的简历" + num;
		if (allResume != null) {
			for (ResumeMaster rm : allResume) {
				if (defaultName.equals(rm.getResumeName())) {
					defaultName = createResumeName(num + 1);
					break;
				}
			}
		}
		return defaultName;
	}

}
