/*
 * A registration screen that signs a user up by phone number or by email address, with a tab for
 * each form. In phone mode the user asks the server to text a code; when the server accepts, a
 * background thread ticks once a second and posts to a Handler, which updates the button label and
 * later re-enables it. In email mode a code is fetched from the server each time the tab is opened
 * and is shown as text. Registration checks the active form's fields locally and then sends one
 * request. Responses are handled in refresh by their action. registerType, isTimeRunning and
 * currentRunTime are shared by the click handlers, the response handler and the countdown thread.
 */
package com.norronix.activity.mine.user;

import java.net.HttpURLConnection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.UserInfoUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.User;
import com.widget.TitleBar;

/**
 * One onClick serves the title bar's left button, both tabs and both buttons, branching on the
 * view id.
 */
public class RegisterActivity extends CommonActivity implements OnClickListener{
	/**
	 * Countdown length in seconds. The thread sleeps 1000 ms per tick, so a full countdown posts
	 * about 120 label updates, roughly two minutes, before the button resets.
	 */
	private static final int DEFAULT_MAX_PERIOD = 120;
	/**
	 * Passed to setResult only when the server answers a registration request with message code
	 * 10354.
	 */
	public static final int REGISTER_SUCCESS = 200;
	public static final String INTENT_BUNDLE_USER = "user";
	private TitleBar titleBar;
	private EditText et_phone_number,et_check_code,et_password,et_password_confirm,et_email,et_password_email,
		et_password_confirm_email,et_emial_checkcode;
	private Button bt_check_code,bt_register;
	private TextView tv_check_code,tv_phone_line,tv_phone,tv_email_line,tv_email;
	private LinearLayout ll_phone,ll_email;
	/**
	 * Set true by the check-code click and cleared by the back button and by onDestroy. The
	 * countdown thread tests it before each tick, so clearing it ends the loop after the current
	 * sleep.
	 */
	private boolean isTimeRunning;
	/**
	 * Seconds left in the countdown. It is reset to DEFAULT_MAX_PERIOD in init and on every
	 * check-code click. It is decremented on the main thread by the handler and read by the
	 * countdown thread as its loop condition.
	 */
	private int currentRunTime;
	private TimeRunningHandler handler;
	/**
	 * 1 selects the phone form and 2 the email form. It is sent to the server as the registerType
	 * parameter and decides which fields onClick validates.
	 */
	private int registerType;
	/**
	 * Set only by the check-code button. Registration in phone mode sends the field text, which a
	 * recreated screen keeps while this is lost; the server matches the code to that number.
	 */
	private String phoneNumber;
	

	/**
	 * initView binds the views and shows the phone form before init creates the handler. The
	 * handler is needed only once a code request succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭计时器，倒计时线程不再持有已关闭的页面
		isTimeRunning = false;
	}
	
	
	/** 
	 * 初始化倒计时handler，并执行进入动画
	 */
	public void init() {
		// A Handler built without a Looper argument binds to the constructing thread's looper,
		// here the main thread. That is why dispatchMessage may touch views when the countdown
		// thread posts to it.
		handler = new TimeRunningHandler();
		currentRunTime = DEFAULT_MAX_PERIOD;
		slideInFromRight(this);
	}
	
	/**
	 * Assumes the tapped view sits in a LinearLayout row whose child at index 1 is the EditText.
	 * The text watchers below treat child 2 of the same rows as the clear icon, so the row layout
	 * must keep that order.
	 */
	public void onCleanTextClick(View v) {
		((EditText)((LinearLayout)v.getParent()).getChildAt(1)).setText(R.string.empty);
	}
	
	/**
	 * Every one of the eight inputs gets two listeners. A focus listener swaps the row icon for
	 * its highlighted variant, and a TextWatcher shows the row's clear icon, child 2 of the
	 * parent, while the field has text. INVISIBLE rather than GONE keeps the row width steady when
	 * the field is emptied.
	 */
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.register_activity_titlebar);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
		et_email = (EditText) findViewById(R.id.et_email);
		et_password_email = (EditText) findViewById(R.id.et_password_email);
		et_password_confirm_email = (EditText) findViewById(R.id.et_password_confirm_email);
		et_emial_checkcode = (EditText) findViewById(R.id.et_emial_checkcode);
		
		// The icon is looked up by id on each focus change rather than cached, so the layout must
		// contain img_phone_number.
		this.et_phone_number.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_phone_number)).setImageResource(R.drawable.icon_phone_on);
				}else{
					((ImageView)findViewById(R.id.img_phone_number)).setImageResource(R.drawable.icon_phone);
				}
			}
		});
		
		et_phone_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher reads the field itself rather than the CharSequence argument; both
				// hold the same text at this point.
				String name = et_phone_number.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_phone_number.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_phone_number.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.et_check_code.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_check_code)).setImageResource(R.drawable.icon_2code_on);
				}else{
					((ImageView)findViewById(R.id.img_check_code)).setImageResource(R.drawable.icon_2code);
				}
			}
		});
		
		et_check_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = et_check_code.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_check_code.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_check_code.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_password)).setImageResource(R.drawable.icon_password_on);
				}else{
					((ImageView)findViewById(R.id.img_password)).setImageResource(R.drawable.icon_password);
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = et_password.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_password.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_password.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.et_password_confirm.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_password_confirm)).setImageResource(R.drawable.icon_password_on);
				}else{
					((ImageView)findViewById(R.id.img_password_confirm)).setImageResource(R.drawable.icon_password);
				}
			}
		});
		
		et_password_confirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = et_password_confirm.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_password_confirm.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_password_confirm.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		
		this.et_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_email)).setImageResource(R.drawable.icon_email_on);
				}else{
					((ImageView)findViewById(R.id.img_email)).setImageResource(R.drawable.icon_email);
				}
			}
		});
		
		et_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = et_email.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_email.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_email.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.et_password_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_password_email)).setImageResource(R.drawable.icon_password_on);
				}else{
					((ImageView)findViewById(R.id.img_password_email)).setImageResource(R.drawable.icon_password);
				}
			}
		});
		
		et_password_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = et_password_email.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_password_email.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_password_email.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.et_password_confirm_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_password_confirm_email)).setImageResource(R.drawable.icon_password_on);
				}else{
					((ImageView)findViewById(R.id.img_password_confirm_email)).setImageResource(R.drawable.icon_password);
				}
			}
		});
		
		et_password_confirm_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = et_password_confirm_email.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_password_confirm_email.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_password_confirm_email.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		this.et_emial_checkcode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)findViewById(R.id.img_emial_checkcode)).setImageResource(R.drawable.icon_yzm_on);
				}else{
					((ImageView)findViewById(R.id.img_emial_checkcode)).setImageResource(R.drawable.icon_yzm);
				}
			}
		});
		
		et_emial_checkcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = et_emial_checkcode.getText().toString();
				if(name!=null && name.length()>0){
					((LinearLayout)et_emial_checkcode.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)et_emial_checkcode.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		
		tv_check_code = (TextView) findViewById(R.id.tv_check_code);
		tv_phone_line = (TextView) findViewById(R.id.tv_phone_line);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email_line = (TextView) findViewById(R.id.tv_email_line);
		tv_email = (TextView) findViewById(R.id.tv_email);
		
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		
		bt_check_code = (Button) findViewById(R.id.bt_check_code);
		bt_register = (Button) findViewById(R.id.bt_register);
		
		// onClick expects the title bar's left button to carry the id titlebar_leftbutton.
		titleBar.setWidgetClick(this);
		tv_phone.setOnClickListener(this);
		tv_email.setOnClickListener(this);
		bt_check_code.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		
		// Starting in phone mode means switchType does not fetch an email code when the screen
		// opens.
		registerType = 1;
		switchType();
		
	}
	
	/**
	 * The active tab gets a 4-pixel blue underline and the other a 1-pixel grey one. Heights set
	 * this way on LayoutParams are raw pixels. Entering email mode requests a fresh email code
	 * every time, because onClick calls this only when the type actually changes.
	 */
	private void switchType(){
		if(registerType == 1){
			tv_phone_line.getLayoutParams().height = 4;
			tv_phone_line.setBackgroundColor(0xFF197FEE);
			tv_email_line.getLayoutParams().height = 1;
			tv_email_line.setBackgroundColor(0xFFDDDDDD);
			ll_phone.setVisibility(View.VISIBLE);
			ll_email.setVisibility(View.GONE);
		}else if(registerType == 2){
			tv_phone_line.getLayoutParams().height = 1;
			tv_phone_line.setBackgroundColor(0xFFDDDDDD);
			tv_email_line.getLayoutParams().height = 4;
			tv_email_line.setBackgroundColor(0xFF197FEE);
			ll_phone.setVisibility(View.GONE);
			ll_email.setVisibility(View.VISIBLE);
			getEmailCheckCode();
		}
		// Changing a LayoutParams field in place does not trigger a layout pass, so one is
		// requested explicitly on the tab row's container.
		tv_phone_line.getParent().getParent().requestLayout();
	}
	
	/**
	 * 获取邮件图形验证码
	 */
	private void getEmailCheckCode() {
		// No progress dialog is shown here. refresh puts the returned data into tv_check_code,
		// where the user reads the code to type into et_emial_checkcode.
		BaseRequest request = new BaseRequest();
		request.setParam("functionNo", "1");
		request.setAction(BaseNetService.USER_REGISTER_EMAIL_GETCODE);
		new UserAsyncTask(this).execute(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton :
			// Clearing the flag lets a running countdown thread leave its loop instead of posting
			// to a closed screen.
			isTimeRunning = false;
			onBackPressed();
			break;
		case R.id.bt_check_code:
			// The counter and flag are set before the number is checked, so they keep these values
			// even when a check below returns early.
			currentRunTime = DEFAULT_MAX_PERIOD;
			isTimeRunning = true;
			
			// The trimmed number is kept in phoneNumber. An empty or badly formatted value shows
			// an alert and sends nothing.
			phoneNumber = et_phone_number.getText().toString().trim();
			if(phoneNumber==null || phoneNumber.isEmpty()){
				this.createAlertMessage("手机号未填写", null).show();
				return;
			}
			
			boolean verifyResult = VerifyTool.verifyPhone(phoneNumber);
			if(!verifyResult){
				this.createAlertMessage("手机号码格式错误", null).show();
				return;
			}
			// The dialog stays up until refresh calls ProgressDialogUtil.close, which it does for
			// every response, including non-200 ones.
			ProgressDialogUtil.show(this, "", "验证短信发送中", true, false);
			BaseRequest request = new BaseRequest();
			request.setParam("functionNo", "1");
			request.setParam("cellphone", phoneNumber);
			request.setAction(BaseNetService.USER_REGISTER_GETCODE);
			new UserAsyncTask(this).execute(request);
			break;
		case R.id.tv_phone:
			// Tapping the tab that is already active does nothing, so it neither redraws the tabs
			// nor re-fetches the email code.
			if(this.registerType != 1){
				registerType = 1;
				switchType();
			}
			break;
		case R.id.tv_email:
			if(this.registerType != 2){
				registerType = 2;
				switchType();
			}
			break;
		case R.id.bt_register:
			// Checks run in a fixed order: password empty, password format, confirmation empty,
			// confirmation match, then code empty. The first failure shows an alert and returns
			// before any dialog or request.
			BaseRequest regRequest = new BaseRequest();
			regRequest.setParam("registerType", String.valueOf(registerType));
			if(registerType == 1){
				// The account is read from the field now. After a successful code request the
				// field stays disabled until the countdown ends, so during the countdown it still
				// holds the number the code was requested for.
				regRequest.setParam("account", et_phone_number.getText().toString().trim());
				
				String password = et_password.getText().toString().trim();
				if(password==null || password.isEmpty()){
					this.createAlertMessage("密码未填写", null).show();
					return ;
				}
				boolean pwdVerify = VerifyTool.verifyPassowrd(password);
				if(!pwdVerify){
					this.createAlertMessage(getString(R.string.pwd_format_error_message), null).show();
					return ;
				}
				String conformPassword = et_password_confirm.getText().toString().trim();
				if(conformPassword==null || conformPassword.isEmpty()){
					this.createAlertMessage("确认密码未填写", null).show();
					return ;
				}
				if(!conformPassword.equals(password)){
					this.createAlertMessage("确认密码与密码不一致", null).show();
					return ;
				}
				
				regRequest.setParam("password", password);
				// Both the password and its confirmation are sent, even though they have just been
				// checked as equal.
				regRequest.setParam("reConfrmPwd", conformPassword);
				String checkCode = et_check_code.getText().toString().trim();
				if(checkCode==null || checkCode.isEmpty()){
					this.createAlertMessage("验证码未填写", null).show();
					return ;
				}
				regRequest.setParam("captcha", checkCode);
				
			}else if(registerType == 2){
				// In email mode the address is checked, empty first and then format, before any
				// password check, and only then is it added as the account.
				String emailAddress = this.et_email.getText().toString().trim();
				
				if(emailAddress==null || emailAddress.isEmpty()){
					this.createAlertMessage("邮箱地址未填写", null).show();
					return ;
				}
				boolean emailVerify = VerifyTool.verifyEmail(emailAddress);
				if(!emailVerify){
					this.createAlertMessage("邮箱地址不合格", null).show();
					return ;
				}
				regRequest.setParam("account", emailAddress);
				
				String password = et_password_email.getText().toString().trim();
				if(password==null || password.isEmpty()){
					this.createAlertMessage("密码未填写", null).show();
					return ;
				}
				boolean pwdVerify = VerifyTool.verifyPassowrd(password);
				if(!pwdVerify){
					this.createAlertMessage(getString(R.string.pwd_format_error_message), null).show();
					return ;
				}
				String conformPassword = et_password_confirm_email.getText().toString().trim();
				if(conformPassword==null || conformPassword.isEmpty()){
					this.createAlertMessage("确认密码未填写", null).show();
					return ;
				}
				if(!conformPassword.equals(password)){
					this.createAlertMessage("确认密码与密码不一致", null).show();
					return ;
				}
				
				regRequest.setParam("password", password);
				regRequest.setParam("reConfrmPwd", conformPassword);
				// This is the code the user copied from tv_check_code, which was filled by the
				// email-code response.
				String checkCode = et_emial_checkcode.getText().toString().trim();
				if(checkCode==null || checkCode.isEmpty()){
					this.createAlertMessage("验证码未填写", null).show();
					return ;
				}
				regRequest.setParam("captcha", checkCode);
			}
			// The city code is added in both modes, after the mode-specific fields.
			regRequest.setParam("cityCode",getUsableCity().getCode());
			// The dialog appears only after every check has passed, so an early return never
			// leaves it open.
			ProgressDialogUtil.show(this, "", "正在注册...", true, false);
			regRequest.setAction(BaseNetService.USER_REGISTER);
			new UserAsyncTask(this).execute(regRequest);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only HTTP 200 responses are examined. Any other status skips straight to closing the
	 * progress dialog.
	 */
	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		if(baseResponse.getHttpCode() == HttpURLConnection.HTTP_OK){
			switch (baseResponse.getAction()) {
			case BaseNetService.USER_REGISTER_GETCODE:
				// Only message code 10200 starts the countdown. The server's message is shown as a
				// toast whatever the code.
				if(baseResponse.getMsgCode() == 10200){
					// The button and phone field stay locked until the thread's final message
					// calls resetGetCodeButton.
					bt_check_code.setClickable(false);
					// A new countdown thread is started for each accepted request. It runs until
					// currentRunTime reaches 0 or isTimeRunning is cleared.
					new TimeRunningThread().start();
					this.et_check_code.setHint("请输入验证短信中的数字");
					et_phone_number.setEnabled(false);
				}
				this.showToast(baseResponse.getMessage());
				break;
			case BaseNetService.USER_REGISTER:
				// On 10354 the data is cast to User and its pid and secret key are passed to
				// UserInfoUtil.login. Then the result is set and the screen closes. Any other code
				// only shows the server's message.
				if(baseResponse.getMsgCode() == 10354){
					User user = (User)baseResponse.getData();
					UserInfoUtil.login(user.getPid(), user.getSecretKey());
					this.setResult(REGISTER_SUCCESS);
					this.showToast("注册成功");
					onBackPressed();
				}else{
					this.showToast(baseResponse.getMessage());
				}
				break;
			case BaseNetService.USER_REGISTER_EMAIL_GETCODE:
				if(baseResponse.getMsgCode()==10200){
					// The data is shown exactly as String.valueOf renders it.
					String checkCode = String.valueOf(baseResponse.getData());
					this.tv_check_code.setText(checkCode);
				}else{
					this.showToast(baseResponse.getMessage());
				}
				break;
			default:
				break;
			}
		}
		ProgressDialogUtil.close();
	}
	
	public boolean checkSendTimes(){
		return false;
	}
	
	/**
	 * Undoes the locks set when a code was sent, and relabels the button for a retry.
	 */
	private void resetGetCodeButton(){
		bt_check_code.setClickable(true);
		this.bt_check_code.setText("重新获取");
		et_phone_number.setEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}
	
	/**
	 * 定时刷新界面的handler类
	 */
	@SuppressLint("HandlerLeak")
	class TimeRunningHandler extends Handler {
		/**
		 * Message 1 shows the remaining seconds and then counts down, and message 2 resets the
		 * button. Traced from 120: the first tick shows 120 and leaves 119, and so on, until the
		 * tick that shows 1 leaves 0 and the thread's loop stops.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:
				// The postfix decrement makes the label show the current value, and only then is
				// the counter lowered for the next tick.
				RegisterActivity.this.bt_check_code.setText("还剩"+currentRunTime-- +"秒");
				break;
			case 2:
				RegisterActivity.this.resetGetCodeButton();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 倒计时线程
	 */
	class TimeRunningThread extends Thread{
		/**
		 * The thread never changes the counter itself. It relies on the handler's decrement to
		 * reach 0, so the loop ends only after the main thread has processed the ticks.
		 */
		@Override
		public void run() {
			while(isTimeRunning && currentRunTime >0){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			// Posted exactly once, whether the loop ended because the counter ran out or because
			// isTimeRunning was cleared.
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
}
