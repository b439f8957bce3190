/*
 * Settings screen. The login button either logs in or logs out, depending on UserInfoUtil.isLogin.
 * The push toggle starts or stops push work and records the choice with Utils.setBind. onItemClick
 * opens the feedback screen, the about screen or an update check. switchButton keeps the login
 * button's label and background in step with the login state; it runs in both initView and
 * onResume, so returning from LoginActivity updates the button.
 */
package com.norronix.activity.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.norronix.activity.CommonActivity;
import com.norronix.activity.mine.user.LoginActivity;
import com.norronix.jobhunting.R;
import com.norronix.util.UserInfoUtil;
import com.http.response.ViewCommonResponse;
import com.push.Utils;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.widget.BaseDialog;
import com.widget.TitleBar;

/**
 * 设置界面
 */
public class SettingActivity extends CommonActivity implements View.OnClickListener{

	private TitleBar titleBar;
	private Button tbn_login;
	/**
	 * Holds this activity so the anonymous update-check code can reach it as a context.
	 */
	private CommonActivity activity;
	private ToggleButton togglePush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		activity = this;
		initView();
	}

	
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.setting_activity_titlebar);
		tbn_login = (Button) findViewById(R.id.tbn_login);
		togglePush = (ToggleButton) findViewById(R.id.Toggle_Push);
		
		// 如果已登录，显示退出登录；否则，显示登录。
		switchButton();
		
		// The toggle's initial state comes from the stored bind flag read by Utils.hasBind.
		if (Utils.hasBind(SettingActivity.this)) {
			togglePush.setChecked(true);
		} else {
			togglePush.setChecked(false);
		}
		
		togglePush.setOnClickListener(this);
		titleBar.setWidgetClick(this);
		tbn_login.setOnClickListener(this);
	}


	@Override
	public void refresh(ViewCommonResponse vcr) {
		super.refresh(vcr);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void showConfirmDialog() {
		BaseDialog.Builder builder = new BaseDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认退出当前账号？?");
		builder.addButton("确认", R.drawable.mobile_button_pos_selector, new BaseDialog.Builder.OnDialogButtonClickListener() {
			
			@Override
			public boolean onDialogButtonClick(View buttonView) {
				UserInfoUtil.logout(); //用户账号退出
				// Refreshes the button right after logout so it shows 登录 without leaving the
				// screen.
				switchButton();
				showToast("注销成功");
				return false;
			}
		});
		builder.addButton("取消", R.drawable.mobile_button_neg_selector, null);
		builder.show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			finish();
			slideOutToRight(this);
			break;

		case R.id.tbn_login:
			
			if (UserInfoUtil.isLogin()) {
				showConfirmDialog(); //已登录，询问是否退出登录
			} else {
				moveToByClass(LoginActivity.class); //从setting页面转到登录页面
			}
			break;
			
		case R.id.Toggle_Push:
			// The ToggleButton has already flipped when the click arrives, so unchecked here means
			// the user is switching push off. Nothing is turned off until the dialog's confirm
			// button is pressed.
			if(!togglePush.isChecked()){
				togglePush.setChecked(false);
				
				//创建一个dialog   
				BaseDialog.Builder builder=new BaseDialog.Builder(this);  
				
				//设置消息内容  
				builder.setMessage("关闭推送功能后，将不能收到最新适合你的职位消息！");  
				builder.setTitle("提示");  
				
				// 添加一个Button   
				builder.addButton("确认", R.drawable.mobile_button_pos_selector, new BaseDialog.Builder.OnDialogButtonClickListener() {
					
					@Override
					public boolean onDialogButtonClick(View buttonView) {
						sendPushBindInfos(SettingActivity.this, "OFF");
						togglePush.setChecked(false);
						Utils.setBind(SettingActivity.this, false);
						PushManager.stopWork(getApplicationContext());
						return false;
					}
				});
				
				builder.addButton("取消", R.drawable.mobile_button_neg_selector, new BaseDialog.Builder.OnDialogButtonClickListener() {

					@Override
					public boolean onDialogButtonClick(View buttonView) {
						// Cancel puts the toggle back on and keeps the bind flag set, undoing the
						// visual flip.
						Utils.setBind(SettingActivity.this, true);
						togglePush.setChecked(true);
						return false;
					}
				});
				
				//生成dialog  
				builder.show();
				
		} else {
			// Switching on needs no confirmation: push work resumes, the server is told ON and the
			// bind flag is saved.
			PushManager.resumeWork(getApplicationContext());
			sendPushBindInfos(this, "ON");
			Utils.setBind(this, true);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Log.e("debug" , "onPause");
		// Cancels the inherited toast when leaving the screen so a message such as 注销成功 does not
		// stay up over the next screen.
		if (toast != null) {
			int dur = toast.getDuration();
			Log.e("debug" , "dur" + dur);
			toast.cancel();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		switchButton();
	}
	
	private void switchButton() {
		if (UserInfoUtil.isLogin()) {
			tbn_login.setText("退出登录");
			tbn_login.setBackgroundResource(R.drawable.btn_exit_selector);
		} else {
			tbn_login.setText("登录");
			tbn_login.setBackgroundResource(R.drawable.btn_long_bg_selector);
		}
	}

	
	/**
	 * Dispatches the three settings rows by view id; any other id is ignored.
	 */
	public void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.setting_feedback_bar:
			this.moveToByClass(FeedbackActivity.class);
			break;
			
		case R.id.setting_checkupdate_bar:
			this.hasAppNewVersion();
			break;
			
		case R.id.setting_about_bar:
			this.moveToByClass(AboutActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void hasAppNewVersion() {
		// The Umeng update options and the check run on a new thread. update is called last, so
		// the wifi, delta and listener options are already set when the check starts.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 设置不只在wifi下更新
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				// 关闭增量更新
				UmengUpdateAgent.setDeltaUpdate(false);
				UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
					@Override
					public void OnDownloadStart() {
						Toast.makeText(activity.getParent(), "开始下载", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void OnDownloadEnd(int result, String file) {
					}

					@Override
					public void OnDownloadUpdate(int current) {
						// Download progress is only logged, as a percentage.
						Log.e("debug", "下载进度 : " + current + "%");
					}
				});
				
				// 自动更新SDK提供的升级提示方式
				UmengUpdateAgent.update(activity);
			}
		}).start();

	}
	
}
