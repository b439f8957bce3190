/*
 * Drives the phone reset flow through one click handler and one refresh callback, switching
 * between two layout sections. After the server accepts the SMS request, refresh locks the
 * get-code button and phone field and starts a TimeRunningThread. Once a second, that thread posts
 * a message to TimeRunningHandler, which updates the button label and counts currentRunTime down
 * on the UI thread. When the loop ends, a final message restores the button. isTimeRunning and
 * currentRunTime are shared by the click handler, the thread and the handler: the click resets
 * them, the handler decrements the count, and the back button or onDestroy clears the flag to stop
 * the loop.
 */
package com.norronix.activity.mine.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.TitleBar;

/**
 * Resets a password in three steps for one phone number: request an SMS code (1502), verify it
 * (1513), then set the new password (1506). phoneNumber is captured when the code is requested,
 * taken again from the field when it is verified (a recreated screen keeps only the field), and
 * reused by the reset.
 */
public class FindPwdByPhoneActivity extends CommonActivity implements OnClickListener {
	/**
	 * Length of the countdown in one-second ticks; with 120, the label starts at 120 seconds and
	 * drops by one per tick.
	 */
	private static final int DEFAULT_MAX_PERIOD = 120;
	// 当前点击验证码按钮时间计数器
	
	private int currentRunTime;
	
	private TitleBar titleBar;
	
	// 线程控制器，正在执行时为true
	private boolean isTimeRunning;
	
	private EditText et_phone_number, et_check_code, et_password, et_password_confirm;
	
	/**
	 * The code-entry section and the password section; swicthToResetPassword hides the first and
	 * shows the second.
	 */
	private LinearLayout ll_get_CheckCode, ll_reset;
	
	private Button bt_check_code, bt_next, bt_reset_password;
	
	private TimeRunningHandler handler;
	private String phoneNumber;
	
	public static final String INTENT_BUNDLE_USER = "user";
	
	public static final int REGISTER_SUCCESS = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_by_phone);
		initView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭计时器，倒计时线程不再持有已关闭的页面
		isTimeRunning = false;
	}

	public void init() {
		// 初始化计数器Handler
		handler = new TimeRunningHandler();

		// The counter is set to its full value here and again on every get-code click, so each
		// countdown starts from 120.
		currentRunTime = DEFAULT_MAX_PERIOD;

		slideInFromRight(this);
	}

	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.find_pwd_by_phone_titlebar);

		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);

		et_phone_number.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((ImageView) findViewById(R.id.img_phone_number)).setImageResource(R.drawable.icon_phone_on);
				} else {
					((ImageView) findViewById(R.id.img_phone_number)).setImageResource(R.drawable.icon_phone);
				}
			}
		});
		et_check_code.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((ImageView) findViewById(R.id.img_check_code)).setImageResource(R.drawable.icon_2code_on);
				} else {
					((ImageView) findViewById(R.id.img_check_code)).setImageResource(R.drawable.icon_2code);
				}
			}
		});

		ll_get_CheckCode = (LinearLayout) findViewById(R.id.ll_get_CheckCode);
		ll_reset = (LinearLayout) findViewById(R.id.ll_reset);

		bt_check_code = (Button) findViewById(R.id.bt_check_code);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_reset_password = (Button) findViewById(R.id.bt_reset_password);

		// Only the left title bar button has a case in onClick; other title bar clicks fall
		// through the switch.
		titleBar.setWidgetClick(this);
		// 页面点击事件
		bt_check_code.setOnClickListener(this);
		// 页面点击事件
		bt_next.setOnClickListener(this);
		// 页面点击事件
		bt_reset_password.setOnClickListener(this);

	}

	/**
	 * Hiding bt_next means the code cannot be verified again from this screen, and only the reset
	 * button remains.
	 */
	private void swicthToResetPassword() {
		ll_get_CheckCode.setVisibility(View.GONE);
		ll_reset.setVisibility(View.VISIBLE);
		bt_next.setVisibility(View.GONE);
		bt_reset_password.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_check_code:
			// 恢复最大计时时间
			currentRunTime = DEFAULT_MAX_PERIOD;
			
			// 启动计时器
			isTimeRunning = true;
			// The counter and flag are reset before the number is checked. The thread itself
			// starts only in refresh, after the server accepts the request.
			phoneNumber = et_phone_number.getText().toString().trim();
			if (phoneNumber == null || !StringUtil.isNotEmpty(phoneNumber)) {
				createAlertMessage("手机号未填写", null).show();
				return;
			}
			boolean verifyResult = VerifyTool.verifyPhone(phoneNumber);
			if (!verifyResult) {
				createAlertMessage("手机号码格式错误", null).show();
				return;
			}
			
			// Closed in refresh once the reply arrives, whatever its http code.
			ProgressDialogUtil.show(this, "", "验证短信发送中", true, false);
			BaseRequest request = new BaseRequest();
			request.setParam("functionNo", "2");
			request.setParam("cellphone", phoneNumber);
			request.setAction(BaseNetService.USER_REGISTER_GETCODE);
			new UserAsyncTask(this).execute(request);
			break;
		case R.id.bt_next:
			BaseRequest checkRequest = new BaseRequest();
			// Uses the field text, which is disabled after a successful request, so it is the number
			// the code went to; the reset then sends the number verified here.
			phoneNumber = et_phone_number.getText().toString().trim();
			checkRequest.setParam("mobile", phoneNumber);
			String checkCode = et_check_code.getText().toString().trim();
			// Only emptiness is checked here; whether the code is right is decided by the server's
			// reply to this request.
			if (checkCode == null || !StringUtil.isNotEmpty(checkCode)) {
				createAlertMessage("验证码未填写", null).show();
				return;
			}

			checkRequest.setParam("captcha", checkCode);
			ProgressDialogUtil.show(this, "", "正在校验验证码...", true, false);
			checkRequest.setAction(BaseNetService.USER_CHECK_CHECKCODE);
			new UserAsyncTask(this).execute(checkRequest);
			break;
		case R.id.bt_reset_password:
			String password = et_password.getText().toString().trim();
			if (password == null || !StringUtil.isNotEmpty(password)) {
				createAlertMessage("密码未填写", null).show();
				return;
			}

			// The length limit is checked before the format check, so a 21-character entry reports
			// too long, while a 20-character one goes on to VerifyTool.
			if (password.length() > 20) {
				createAlertMessage("密码过长", null).show();
				return;
			}

			boolean pwdVerify = VerifyTool.verifyPassowrd(password);
			if (!pwdVerify) {
				createAlertMessage("密码格式不正确", null).show();
				return;
			}

			// The confirm value is trimmed like the password, so trailing spaces are removed from
			// both before they are compared.
			String passwordConfirm = et_password_confirm.getText().toString().trim();
			if (passwordConfirm == null || !StringUtil.isNotEmpty(passwordConfirm)) {
				createAlertMessage("确认密码未填写", null).show();
				return;
			}

			boolean cfmVerify = VerifyTool.verifyPassowrd(passwordConfirm);
			if (!cfmVerify) {
				createAlertMessage("确认密码的格式不正确", null).show();
				return;
			}

			// The match is case-sensitive, so "Abc" and "abc" are not the same password.
			if (!password.equals(passwordConfirm)) {
				createAlertMessage("新密码与确认密码不相同", null).show();
				return;
			}

			BaseRequest resetRequest = new BaseRequest();
			// phoneNumber holds the value taken at the last bt_next click.
			resetRequest.setParam("mobile", phoneNumber);
			resetRequest.setParam("newPwd", password);
			resetRequest.setParam("confirmNewPwd", passwordConfirm);
			
			ProgressDialogUtil.show(this, "", "正在重置密码...", true, false);

			resetRequest.setAction(BaseNetService.USER_FIND_PASSWORD_BY_PHONE);
			new UserAsyncTask(this).execute(resetRequest);
			break;
		// 第一级页面返回按钮
		case R.id.titlebar_leftbutton:
			// 关闭计时器
			isTimeRunning = false;
			onBackPressed();
			break;
		}
	}

	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		// Non-200 replies skip the switch entirely but still reach the dialog close at the end.
		if(baseResponse.getHttpCode() == 200){
			switch (baseResponse.getAction()) {
			case BaseNetService.USER_REGISTER_GETCODE:
				if(baseResponse.getMsgCode() == 10200){
					// Making the button unclickable blocks a second SMS request while the
					// countdown runs. Disabling the phone field stops the number changing, and
					// resetGetCodeButton undoes both.
					bt_check_code.setClickable(false);
					bt_check_code.setBackgroundColor(0xffdfe0e1);
					bt_check_code.setTextColor(0xffb6b6b6);

					// A new thread is started for each accepted request and runs until the count
					// reaches zero or isTimeRunning is cleared.
					new TimeRunningThread().start();

					et_check_code.setHint("请输入验证短信中的数字");
					et_phone_number.setEnabled(false);
					showToast("验证码已下发到您手机");
				}else{
					showToast(baseResponse.getMessage());
				}
				break;
			case BaseNetService.USER_FIND_PASSWORD_BY_PHONE:
				if (baseResponse.getMsgCode()== 10200) {
					showToast("重置密码成功");
					onBackPressed();
				}else {
					showToast(baseResponse.getMessage());
				}
				break;
			case BaseNetService.USER_CHECK_CHECKCODE:
				if (baseResponse.getMsgCode()== 10200) {
					// The password section appears only after msg code 10200 for the verification
					// action; any other code leaves the code-entry section in place.
					swicthToResetPassword();
				}else {
					showToast(baseResponse.getMessage());
				}
				break;

			default:
				break;
			}
		}
		// Runs for every reply, so each progress dialog opened in onClick is closed here.
		ProgressDialogUtil.close();
	}

	/**
	 * 检查发送次数
	 */
	public boolean checkSendTimes() {

		return false;
	}

	/**
	 * Reached through handler message 2 on the UI thread, which is what allows it to touch the
	 * views. It makes the button clickable again, relabels it, and re-enables the phone field.
	 */
	private void resetGetCodeButton() {
		bt_check_code.setClickable(true);
		bt_check_code.setText("重新获取");
		et_phone_number.setEnabled(true);
		bt_check_code.setBackgroundResource(R.drawable.btn_blue_s);
		bt_check_code.setTextColor(0xffffffff);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	/**
	 * Created in init on the main thread, so the no-argument Handler is bound to the main looper
	 * and its messages run where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	class TimeRunningHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);
			// Message 1 shows the current count and then decrements it (post-decrement): at 120
			// the label reads 120 seconds and the count becomes 119. Message 2 restores the
			// button.
			switch (msg.what) {
			case 1:
				bt_check_code.setText("还剩" + (currentRunTime--) + "秒");
				break;
			case 2:
				resetGetCodeButton();
				break;
			}
		}
	}

	class TimeRunningThread extends Thread {
		@Override
		public void run() {

			// Both conditions are read on every pass. Clearing isTimeRunning ends the loop after
			// the current sleep, at most about one second later, and the count reaching zero
			// through the handler ends it too.
			while (isTimeRunning && currentRunTime > 0) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt only prints the stack trace; the tick is still sent and the
					// loop goes on.
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			// Sent once the loop ends, whether the count ran out or the flag was cleared, so the
			// button is restored in both cases.
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

}
