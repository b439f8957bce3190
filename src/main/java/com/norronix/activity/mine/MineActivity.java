/*
 * Shows the personal center: a header with avatar, nickname and four counters, and a list of four
 * entries, one of which carries an unread message badge. On each resume a logged-in user gets a
 * MINE_GET_MY_INFO request through MineAsyncTask, and refresh handles that action by filling the
 * counters and calling setHeadImage. setHeadImage downloads the avatar on a worker thread, stores
 * it in mBitmap and posts what 4113 to mineHandler, which shows it on the main thread. needUpdate
 * is the shared flag that decides whether setHeadImage downloads again. A logged-out user sees
 * zero counts, and every click except system settings sends them to LoginActivity.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.TabsActivity;
import com.norronix.activity.mine.setting.AccountSettingActivity;
import com.norronix.activity.mine.user.LoginActivity;
import com.norronix.activity.setting.SettingActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.MineAsyncTask;
import com.norronix.util.BitmapUtil;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.norronix.util.UserInfoUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.mine.PersonalInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 个人中心Activity
 */
public class MineActivity extends CommonActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Date pattern also used by MineResumeAdapter to format resume refresh and creation times.
	 */
	public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

	/** 个人中心中listView 标题 */
	private static String[] arrys;
	/** 个人中心listView 的适配器*/
	private MyCenterListAdpater adpater;
	/**
	 * Avatar view; clicking it while logged in opens the head image upload dialog.
	 */
	private ImageView mHeadImage;
	private TextView mNickName;
	private TextView mInvitationNumber;
	private TextView mResumeViewNumber;
	private TextView mApplyPositionNumber;
	private TextView mFavoritePositionNumber;
	/**
	 * Clickable counter areas; onClick opens the matching detail screen for each.
	 */
	private LinearLayout mInvitationLayout;
	private LinearLayout mResumeViewLayout;
	private LinearLayout mApplyPositionLayout;
	private LinearLayout mFavoritePositionLayout;
	private ListView listView;
	/**系统设置按钮*/
	private TextView mSystemSetting;

	/**
	 * Filled from the last successful info response; static, so other classes can read them
	 * without an instance.
	 */
	public static String mEmail;
	public static String mMobile;

	/** 头像是否更新 */
	private static boolean needUpdate = true;
	/**
	 * Written by the download thread in setHeadImage and read by mineHandler once message 4113
	 * arrives.
	 */
	private Bitmap mBitmap;

	/**
	 * Created in initView on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler mineHandler;
	/**第一次启动*/
	public static boolean isFirst = true;

	/**
	 * initView must run before initData, because initData sets the adapter on listView, which
	 * initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		initView();
		initData();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		mSystemSetting = (TextView) findViewById(R.id.system_setting_tv);
		mHeadImage = (ImageView) findViewById(R.id.mine_head_image);
		mNickName = (TextView) findViewById(R.id.mine_nick_name);
		mInvitationNumber = (TextView) findViewById(R.id.invitation_number);
		mResumeViewNumber = (TextView) findViewById(R.id.resume_view_number);
		mApplyPositionNumber = (TextView) findViewById(R.id.apply_position_number);
		mFavoritePositionNumber = (TextView) findViewById(R.id.favorite_position_number);

		mInvitationLayout = (LinearLayout) findViewById(R.id.invitation_layout);
		mResumeViewLayout = (LinearLayout) findViewById(R.id.resume_view_layout);
		mApplyPositionLayout = (LinearLayout) findViewById(R.id.apply_position_layout);
		mFavoritePositionLayout = (LinearLayout) findViewById(R.id.favorite_position_layout);
		listView = (ListView) findViewById(R.id.me_listview);

		mSystemSetting.setOnClickListener(this);
		mHeadImage.setOnClickListener(this);
		mInvitationLayout.setOnClickListener(this);
		mResumeViewLayout.setOnClickListener(this);
		mApplyPositionLayout.setOnClickListener(this);
		mFavoritePositionLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		mineHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 头像下载完成
				if (msg.what == 4113) {
					// A null bitmap leaves the current image. Setting needUpdate to false makes
					// later setHeadImage calls skip the download until onResume or a successful
					// upload sets it back to true.
					if (mBitmap != null) {
						MineActivity.needUpdate = false;
						mHeadImage.setImageBitmap(mBitmap);
					}
				}
			}
		};
	}

	/**
	 * Labels come from mine_list_label; the adapter pairs each row with a fixed icon by position.
	 */
	private void initData() {
		arrys = getResources().getStringArray(R.array.mine_list_label);
		adpater = new MyCenterListAdpater(arrys, this);
		listView.setAdapter(adpater);
	}

	/**
	 * The request carries action MINE_GET_MY_INFO, which is the case refresh matches to bind the
	 * reply.
	 */
	private void requestMyInfo() {
		BaseRequest request = createBaseRequest(BaseNetService.MINE_GET_MY_INFO);
		MineAsyncTask asyncTask = new MineAsyncTask(this);
		asyncTask.execute(request);
	}

	/**
	 * Runs every time the screen returns, so counts refresh after the user visits a detail screen
	 * or logs in.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (UserInfoUtil.isLogin()) {
			// Clears the nickname so a stale name is not shown while the request is in flight, and
			// forces a fresh avatar download.
			mNickName.setText("");
			MineActivity.needUpdate = true;
			requestMyInfo();
			isFirst = false;
			Log.e("onResume", "Send Request My Info");
		} else {
			initMyInfo();
		}
	}

	/**
	 * Logged-out state: every counter shows the zero string, the default avatar is shown and the
	 * badge is hidden.
	 */
	private void initMyInfo() {
		String zero = getString(R.string.char_zero);
		mInvitationNumber.setText(zero);
		mResumeViewNumber.setText(zero);
		mApplyPositionNumber.setText(zero);
		mFavoritePositionNumber.setText(zero);
		mNickName.setText(getString(R.string.un_login_label));
		mHeadImage.setImageResource(R.drawable.my_center_head_bg);
		setUnreadMsgNumber(0, View.INVISIBLE);
	}

	/* (non-Javadoc)
	 * @see com.norronix.activity.CommonActivity#refresh(com.http.response.ViewCommonResponse)
	 * 刷新视图
	 */
	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		// Only HTTP 200 is processed. Any other code resets isFirst to true and only closes the
		// progress dialog.
		if (viewCommonResponse.getHttpCode() == 200) {
			int action = viewCommonResponse.getAction();
			switch (action) {
			case BaseNetService.MINE_GET_MY_INFO:
				// Only msgCode 10200 is treated as success for this action; any other code shows
				// the server's message.
				if (viewCommonResponse.getMsgCode() == 10200) {
					if (viewCommonResponse.getData() != null) {
						// For this action the payload is expected to be a PersonalInfo; a null
						// payload changes nothing.
						PersonalInfo info = (PersonalInfo) viewCommonResponse
								.getData();
						mEmail = info.getEmail();
						mMobile = info.getMoblie();
						bindInfoData(info);
					}
				} else {
					showToast(viewCommonResponse.getMessage());
				}
				break;
			// Upload reply: the payload is the new avatar URL. needUpdate is set so setHeadImage
			// downloads it, and the local photo file is then deleted.
			case BaseNetService.MINE_UPLOAD_HEAD_IMAGE:
				if (viewCommonResponse.getMsgCode() == 10200) {
					if (viewCommonResponse.getData() != null) {
						String url = (String) viewCommonResponse.getData();
						MineActivity.needUpdate = true;
						setHeadImage(url);
						if (mCurrentPhotoFile != null
								&& mCurrentPhotoFile.exists()) {
							mCurrentPhotoFile.delete();
						}
						showToast(getString(R.string.upload_image_success));
					} else {
						showToast(getString(R.string.upload_image_fail));
					}
				} else {
					showToast(getString(R.string.upload_image_fail));
				}
				break;
			}
		}else{
			isFirst=true;
		}
		// Closed on every path, including non-200 responses and unmatched actions.
		ProgressDialogUtil.close();
	}

	/**
	 * 填充我的个人资料所有信息
	 * 
	 * @param info
	 */
	private void bindInfoData(PersonalInfo info) {
		mInvitationNumber.setText(info.getInvitationNumber()+"");
		mResumeViewNumber.setText(info.getResumeViewNumber()+"");
		mApplyPositionNumber.setText(info.getSendPositionNumber()+"");
		mFavoritePositionNumber.setText(info.getFavPositionNumber()+"");
		mNickName.setText(info.getNickName());
		setHeadImage(info.getHeadImageUrl());
		// The count is passed in both branches, but the badge is only visible when it is positive.
		if (info.getUnreadMsgNumber() > 0) {
			setUnreadMsgNumber(info.getUnreadMsgNumber(), View.VISIBLE);
		} else {
			setUnreadMsgNumber(info.getUnreadMsgNumber(), View.INVISIBLE);
		}
	}

	/**
	 * An empty URL resets mBitmap and shows the default image. Otherwise the download runs only
	 * while needUpdate is true, on a new thread, since network access is not allowed on the main
	 * thread. If decoding yields null, nothing is posted and the old image stays.
	 */
	private void setHeadImage(final String headUrl) {
		if (!StringUtil.isNotEmpty(headUrl)) {
			mBitmap = null;
			mHeadImage.setImageResource(R.drawable.my_center_head_bg);
		} else {
			if (needUpdate) {
				Log.e("Head URL", headUrl);
				new Thread(new Runnable() {
					public void run() {
						try {
							URL url = new URL(headUrl);
							InputStream inputStream = url.openStream();
							if (inputStream == null) {
								throw new IOException();
							}
							mBitmap = BitmapFactory.decodeStream(inputStream);
							inputStream.close();
							if (mBitmap != null) {
								// Corners are rounded before posting, so the handler only assigns
								// the ready bitmap; obj carries the URL, but the handler reads
								// mBitmap.
								mBitmap = BitmapUtil
										.getRoundedCornerBitmap(mBitmap);
								Message msg = new Message();
								msg.what = 4113;
								msg.obj = headUrl;
								mineHandler.sendMessage(msg);
							}
						} catch (IOException e) {
							e.printStackTrace();
							// Any stream failure, including a null stream, ends here with a
							// timeout toast and no message.
							showToast(getString(R.string.load_image_time_out));
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 设置未读消息数量
	 * 
	 * @param msgNo
	 */
	private void setUnreadMsgNumber(final int msgNo, final int viewStatus) {
		// Row 2 is the message entry, as in onItemClick. getChildAt only sees rows that are
		// attached now, so before the first layout the badge is set once the rows are laid out.
		if (!listView.isLaidOut()) {
			listView.post(new Runnable() {
				public void run() {
					setUnreadMsgNumber(msgNo, viewStatus);
				}
			});
			return;
		}
		View msgView = listView.getChildAt(2);
		if (msgView != null) {
			TextView tvMsgNo = (TextView) msgView
					.findViewById(R.id.un_read_msg_number);
			// The badge shows at most two digits, so 150 unread messages display as "99".
			if (msgNo > 99) {
				tvMsgNo.setText("99");
			} else {
				tvMsgNo.setText(msgNo + "");
			}
			tvMsgNo.setVisibility(viewStatus);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * 按钮点击事件
	 */
	public void onClick(View v) {
		// System settings is reachable without login; each other target needs
		// UserInfoUtil.isLogin() and otherwise redirects to the login screen.
		int viewId = v.getId();
		if (viewId == R.id.system_setting_tv || UserInfoUtil.isLogin()) {
			switch (viewId) {
			case R.id.system_setting_tv:
				moveToByClass(SettingActivity.class);
				break;
			case R.id.mine_head_image:
				showUploadHeadImageDialog(this);
				break;
			case R.id.invitation_layout:
				moveToByClass(InterviewInvitActivity.class);
				break;
			case R.id.resume_view_layout:
				moveToByClass(WhoSeenMeActivity.class);
				break;
			case R.id.apply_position_layout:
				moveToByClass(JobApplyRecordActivity.class);
				break;
			case R.id.favorite_position_layout:
				moveToByClass(FavoriteActivity.class);
				break;
			}
		} else {
			showToast(getString(R.string.please_login));
			moveToByClass(LoginActivity.class);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * 返回按钮，直接返回首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back switches the tab host to its first tab and consumes the event, so this activity is
		// not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabsActivity.setCurrenttab(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 * 个人中心listView 中的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of mine_list_label and the adapter icons: resume, viewed
		// jobs, messages, account settings.
		if (UserInfoUtil.isLogin()) {
			switch (position) {
			case 0:
				moveToByClass(ResumeMineActivity.class);
				break;
			case 1:
				moveToByClass(JobViewRecordActivity.class);
				break;
			case 2:
				moveToByClass(MessageManagerActivity.class);
				break;
			case 3:
				moveToByClass(AccountSettingActivity.class);
				break;
			}
		} else {
			showToast(getString(R.string.please_login));
			moveToByClass(LoginActivity.class);
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// 返回true显示菜单，返回false则不显示
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 * 接收拍照及裁剪后的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera capture goes to doCropPhoto first. A PHOTO_PICKED_WITH_DATA result carries the
		// bitmap in the "data" extra and is uploaded with action MINE_UPLOAD_HEAD_IMAGE, whose
		// reply refresh handles.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				doCropPhoto(mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				Bitmap photo = data.getParcelableExtra("data");
				uploadImage(BaseNetService.MINE_UPLOAD_HEAD_IMAGE, photo, null);
				photo.recycle();
				break;
			}
		}
	}

}
