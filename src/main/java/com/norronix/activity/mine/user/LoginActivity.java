/*
 * Lets a user sign in with a phone number or email and a password, or switch to the web-based
 * third-party login screen. initView wires the focus and text listeners and sends clicks to
 * onClick. onClick validates the fields, shows a progress dialog and sends a USER_LOGIN request
 * through UserAsyncTask. refresh then handles the reply for that action, stores the returned pid
 * and secret key through UserInfoUtil and closes the screen. The register button is disabled when
 * RegisterActivity starts and re-enabled in onResume, and both the back key and the title bar's
 * left button go through back().
 */
package com.norronix.activity.mine.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.TabsActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.UserInfoUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.User;
import com.push.Utils;
import com.widget.BaseDialog;
import com.widget.TitleBar;

public class LoginActivity extends CommonActivity implements View.OnClickListener {
	/**
	 * Result code that onActivityResult treats as a finished registration; any started screen
	 * returning 200 closes this activity, whatever the request code was.
	 */
	public static final int REGISTER_SUCCESS = 200;
	/** 用户名编辑框 **/
	private EditText usernameEditText;
	/** 密码编辑框 **/
	private EditText passwordEditText;
	/** 登陆按钮 **/
	private Button loginButton;
	/** 忘记密码 **/
	private TextView forgetPwdText;
	private TitleBar titleBar;
	

	

	 // 第三方登录
	private Button mThirdpartBtn;
	/** 用户名的图标 **/
	private ImageView login_username_img;
	/** 密码的图标 **/
	private ImageView login_password_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		slideInToTop(this);
	}

	/**
	 * Assumes the clicked view's parent is a LinearLayout holding the EditText at child index 1; a
	 * different row layout makes these casts throw ClassCastException.
	 */
	public void onCleanTextClick(View view) {
		//清除文本文字
		EditText edit = (EditText) ((LinearLayout) view.getParent()).getChildAt(1);
		edit.setText(R.string.empty);
	}

	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.login_activity_titlebar);
		 loginButton = (Button) findViewById(R.id.login_loginbutton);
		 login_username_img = (ImageView) findViewById(R.id.login_username_img);
		 login_password_img = (ImageView) findViewById(R.id.login_password_img);

		usernameEditText = (EditText) findViewById(R.id.login_username_edittext);
		//获得焦点
		usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					login_username_img.setImageResource(R.drawable.icon_account_on);
				} else {
					login_username_img.setImageResource(R.drawable.icon_account);
				}
			}
		});
		//输入的文字改变时
		usernameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String content = usernameEditText.getText().toString();
				if (content != null && content.length() > 0) {
					LinearLayout parent = (LinearLayout) usernameEditText.getParent();
					parent.getChildAt(2).setVisibility(View.VISIBLE);
				} else {
					LinearLayout parent = (LinearLayout)usernameEditText.getParent();
					parent.getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		passwordEditText = (EditText) findViewById(R.id.login_password_edittext);
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					login_password_img.setImageResource(R.drawable.icon_password_on);
				} else {
					login_password_img.setImageResource(R.drawable.icon_password);
				}
			}
		});
		// Same visibility rule as the username row, applied to child index 2 of the password row.
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String content = passwordEditText.getText().toString();
				if (content != null && content.length() > 0) {
					LinearLayout parent = (LinearLayout)passwordEditText.getParent();
					parent.getChildAt(2).setVisibility(View.VISIBLE);
				} else {
					LinearLayout parent = (LinearLayout)passwordEditText.getParent();
					parent.getChildAt(2).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		forgetPwdText = (TextView) findViewById(R.id.login_forgetpwd_text);
		mThirdpartBtn = (Button)findViewById(R.id.btn_thirdpart);
		mThirdpartBtn.setOnClickListener(this);
		titleBar.setWidgetClick(this);
		loginButton.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
	}


	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		if (baseResponse.getHttpCode() == 200) {
			int action = baseResponse.getAction();
			switch (action) {
				case BaseNetService.USER_LOGIN: {//登录
					int msgCode = baseResponse.getMsgCode();
					// Login succeeds only when msgCode is 10200. The push binding state is
					// reported as ON or OFF before the pid and secret key are stored and the
					// screen closes. The server message is toasted on both success and failure.
					if (msgCode == 10200) {
						if (Utils.hasBind(getApplicationContext()))
							sendPushBindInfos(this, "ON");
						else
							sendPushBindInfos(this, "OFF");
	
						// For this action getData is cast to User, so a payload of any other type
						// throws ClassCastException.
						User user = (User) baseResponse.getData();
						UserInfoUtil.login(user.getPid(), user.getSecretKey());
						finish();
						slideOutToRightAndFadeOut();
					}
					String msg = baseResponse.getMessage();
					showToast(msg);
					break;
				}
			}
		}
		ProgressDialogUtil.close();
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_loginbutton: {
				Log.i(getClass().getSimpleName(), "login");
				// Both values are trimmed before the checks, so a username of only spaces counts
				// as empty. The checks then stop at the first failure: empty username, then a
				// verifyEmailOrPhone result of 2, then empty password.
				String username = usernameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				if (username.length() == 0) {
					createAlertMessage("手机号/Email未填写", null).show();
					break;
				}
				if (VerifyTool.verifyEmailOrPhone(username) == 2) {
					createAlertMessage("用户名必须为手机号或邮箱！",null).show();
					break;
				}
				if (password.length() == 0) {
					createAlertMessage("密码未填写", null).show();
					break;
				}
				// Opened before the request is sent; refresh closes it once a response arrives.
				ProgressDialogUtil.show(this, "", "请稍后...", true, false);
				BaseRequest baseRequest = new BaseRequest();
				baseRequest.setAction(BaseNetService.USER_LOGIN);
				baseRequest.setParam("username", username);
				baseRequest.setParam("password", password);
				new UserAsyncTask(this).execute(baseRequest);
				break;
			}
			case R.id.login_forgetpwd_text: {
				Log.i(getClass().getSimpleName(), "forget pwd");
				showResetPwdSelectDialog();
				break;
			}
			// thirdpart login
			case R.id.btn_thirdpart: {
				// Replaces this screen with LoginWebActivity; finish removes this screen from the
				// back stack, so leaving the web login does not return here.
				Intent intent = new Intent(LoginActivity.this, LoginWebActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.titlebar_leftbutton: {
				back();
				break;
			}
			case R.id.titlebar_rightbutton: {
				View button = findViewById(R.id.titlebar_rightbutton);
				Log.i(getClass().getSimpleName(), "move to register");
				// Disabling the button blocks a second RegisterActivity launch from repeated taps;
				// onResume re-enables it when this screen returns.
				moveToForResult(RegisterActivity.class);
				button.setEnabled(false);
				break;
			}
		}
	}
	
	/**
	 * If the launching intent's action is canback, this opens TabsActivity and leaves this
	 * activity running. Otherwise it finishes with a slide-down animation, and a null intent or
	 * null action also takes that path.
	 */
	private void back(){
		Intent i = getIntent();
		String action = null;
		if(i != null) action = i.getAction();
		if(action != null && action.equals("canback")){
			Intent tabsIntent = new Intent(this, TabsActivity.class);
			startActivity(tabsIntent);
		}else{
			finish();
			slideOutToBottom(this);
		}
	}

	private void showResetPwdSelectDialog() {
		BaseDialog.Builder builder = new BaseDialog.Builder(this);
		builder.setTitle("请选择重置密码的方式");
		// Position 0 opens the email reset screen and position 1 the phone reset screen; any other
		// position does nothing.
		builder.setItems(new String[] { "使用Email重置密码", "使用手机号重置密码" },
				new BaseDialog.Builder.OnDialogItemClickListener() {

					@Override
					public boolean onDialogItemClick(AdapterView<?> adapter,
							View view, int position, boolean isLongClick) {
						if (position == 0) {
							moveToByClass(FindPwdByEmailActivity.class);
						} else if (position == 1) {
							moveToByClass(FindPwdByPhoneActivity.class);
						}
						return false;
					}
				});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后关闭登录页
		if (resultCode == REGISTER_SUCCESS) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//打开登录时恢复按钮状态
		View button = findViewById(R.id.titlebar_rightbutton);
		if(button != null) button.setEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写KeyDown来拦截Back键
		// Only the back key is consumed and sent through back(); every other key returns false
		// without reaching the superclass.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			handled = true;
		}
		return handled;
	}
}
