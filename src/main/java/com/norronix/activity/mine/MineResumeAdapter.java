/*
 * Pages the user's resumes in a ViewPager, one prebuilt page per ResumeMaster. setResumeMasters
 * builds the pages: each is inflated, filled from its resume, wired to ResumeMineActivity as click
 * listener, and starts an avatar download. Each download posts what 4097 to the supplied handler
 * with the page index in arg1 and the bitmap in obj. instantiateItem and destroyItem only attach
 * and detach these stored views. getCount reads resumeMasters while pages come from resumeViews,
 * so the two lists must stay the same length and setResumeMasters must run before the pager asks
 * for pages.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.norronix.util.BitmapUtil;
import com.norronix.util.StringUtil;
import com.model.ResumeMaster;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的 -我的简历适配器
 * 
 */
public class MineResumeAdapter extends PagerAdapter {

	/**
	 * Index i holds the page built for resumeMasters index i.
	 */
	private List<View> resumeViews = new ArrayList<View>();
	private List<ResumeMaster> resumeMasters;
	/**
	 * Receives avatar results; it handles them on its own looper, where the receiver can update
	 * the page at arg1.
	 */
	private Handler handler;
	/**
	 * Used both to reach the inflater service and as the click listener for every page button.
	 */
	private ResumeMineActivity activity;
	private LayoutInflater layoutInflater;

	/**
	 * 简历管理适配器
	 * 
	 * @param resumeActivity
	 * @param resumeMasters
	 * @param handler
	 */
	public MineResumeAdapter(ResumeMineActivity resumeActivity,
			List<ResumeMaster> resumeMasters, Handler handler) {
		this.handler = handler;
		activity = resumeActivity;
		this.resumeMasters = resumeMasters;
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return resumeMasters != null ? resumeMasters.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Added without an index: pages before this one may already be destroyed, so the
		// container can hold fewer children than position.
		((ViewPager) container).addView(resumeViews.get(position));
		return resumeViews.get(position);
	}

	/**
	 * 网络加载用户头像
	 *
	 */
	@SuppressLint("ShowToast")
	private void setHeadImage(final String headUrl, final int index) {
		if (StringUtil.isNotEmpty(headUrl)) {
			Log.e("Resume Head URL", headUrl);
			new Thread(new Runnable() {
				public void run() {
					try {

						URL url = new URL(headUrl);
						InputStream in = url.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null) {
							bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
						}
						Message msg = new Message();
						msg.what = 4097;
						msg.obj = bitmap;
						msg.arg1 = index;
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Only detaches the view; it stays in resumeViews and is re-added by instantiateItem.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public List<ResumeMaster> getResumeMasters() {
		return resumeMasters;
	}

	/**
	 * A null argument keeps the previous list. Otherwise every page is rebuilt, and each rebuild
	 * starts another download; the pager is not notified here.
	 */
	public void setResumeMasters(List<ResumeMaster> resumeMasters) {
		if (resumeMasters != null) {
			this.resumeMasters = resumeMasters;
			resumeViews.clear();
			for (int i = 0; i < resumeMasters.size(); i++) {
				resumeViews.add(setResumeView(i));
			}
		}
	}

	/**
	 * 为每个viewPager中的View 进行视图填充赋值
	 * 
	 * @param position
	 * @return
	 */
	@SuppressLint("InflateParams")
	private View setResumeView(int position) {
		// Inflated without a parent because the ViewPager attaches the view later in
		// instantiateItem.
		View resumeView = layoutInflater.inflate(
				R.layout.layout_mine_resume_item, null);
		TextView mResumeName;
		TextView mIsDefault;
		TextView mSecretStatus;
		TextView mDownLoadNo;
		TextView mViewNo;
		TextView mRefreshDate;
		TextView mCreateDate;
		ProgressBar mPbar;
		TextView mIntegrity;
		ImageView mNextIcon;
		TextView mRefreshResume;
		TextView mSetDefault;
		TextView mModifyResume;
		TextView mPreviewResume;
		TextView mSetSecret;
		TextView mDeleteResume;
		mResumeName = (TextView) resumeView.findViewById(R.id.resume_name);
		mIsDefault = (TextView) resumeView.findViewById(R.id.is_default_resume);
		mSecretStatus = (TextView) resumeView
				.findViewById(R.id.resume_secret_status);
		mDownLoadNo = (TextView) resumeView
				.findViewById(R.id.resume_download_number);
		mViewNo = (TextView) resumeView.findViewById(R.id.resume_view_number);
		mRefreshDate = (TextView) resumeView
				.findViewById(R.id.resume_refresh_date);
		mCreateDate = (TextView) resumeView
				.findViewById(R.id.resume_create_date);
		mPbar = (ProgressBar) resumeView.findViewById(R.id.resume_integrity_pbar);
		mIntegrity = (TextView) resumeView
				.findViewById(R.id.resume_integrity_tv);
		mNextIcon = (ImageView) resumeView.findViewById(R.id.next_resume_icon);
		mRefreshResume = (TextView) resumeView
				.findViewById(R.id.tv_refresh_resume);
		mSetDefault = (TextView) resumeView
				.findViewById(R.id.tv_set_default_resume);
		mModifyResume = (TextView) resumeView
				.findViewById(R.id.tv_modify_resume);
		mPreviewResume = (TextView) resumeView
				.findViewById(R.id.tv_preview_resume);
		mSetSecret = (TextView) resumeView
				.findViewById(R.id.tv_set_secret_resume);
		mDeleteResume = (TextView) resumeView
				.findViewById(R.id.tv_delete_resume);
		// 将监听器设置为ResumeMineActivity，并实现View.OnClickListener 接口
		mNextIcon.setOnClickListener(activity);
		mRefreshResume.setOnClickListener(activity);
		mSetDefault.setOnClickListener(activity);
		mModifyResume.setOnClickListener(activity);
		mPreviewResume.setOnClickListener(activity);
		mSetSecret.setOnClickListener(activity);
		mDeleteResume.setOnClickListener(activity);
		ResumeMaster cv = resumeMasters.get(position);
		// Names longer than six characters are cut, so "Engineering" shows as "Engine...".
		if (cv.getResumeName().length() > 6) {
			mResumeName.setText(cv.getResumeName().substring(0, 6) + "...");
		} else {
			mResumeName.setText(cv.getResumeName());
		}
		// Only the value 1 marks the default resume; the label stays in the layout as INVISIBLE
		// otherwise.
		if (cv.getDeafultResume() == 1) {
			mIsDefault.setVisibility(View.VISIBLE);
		} else {
			mIsDefault.setVisibility(View.INVISIBLE);
		}
		// "0" means public to all and "1" public to the platform; any other value, including null,
		// shows fully private.
		if ("0".equals(cv.getSecretStatus())) {
			mSecretStatus.setText("对所有人公开");
		} else if ("1".equals(cv.getSecretStatus())) {
			mSecretStatus.setText("对样例平台公开");
		} else {
			mSecretStatus.setText("完全保密");
		}
		mDownLoadNo.setText(cv.getDownloadNumber() + "");
		mViewNo.setText(cv.getViewNumber() + "");
		// Times are strings holding epoch milliseconds; a non-numeric value throws
		// NumberFormatException and the page is not built.
		mRefreshDate.setText(DateFormat.format(MineActivity.DATE_FORMAT_YYYY_MM_DD,
				Long.parseLong(cv.getUpdateTime())));
		mCreateDate.setText(DateFormat.format(MineActivity.DATE_FORMAT_YYYY_MM_DD,
				Long.parseLong(cv.getCreateTime())));
		// Integrity is a percentage string, so "75" fills the bar to 75 and shows "75%".
		mPbar.setProgress(Integer.parseInt(cv.getIntegrity()));
		mIntegrity.setText(cv.getIntegrity() + "%");
		// Passing the position lets the handler find this page through getResumeView.
		setHeadImage(cv.getHeadImageUrl(), position);
		return resumeView;
	}

	public View getResumeView(int index) {
		// Returns null for an index past the end instead of throwing.
		return index >= resumeViews.size() ? null : resumeViews.get(index);
	}

	public void removeResumeView(int index) {
		// Out-of-range indexes are ignored. resumeMasters is left untouched, so the caller must
		// remove the matching resume to keep getCount in line.
		if (index < resumeViews.size()) {
			resumeViews.remove(index);
		}
	}

}
