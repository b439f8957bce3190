/*
 * Collects a username and password for the partner site chosen on the previous screen, checks them
 * locally, and sends them with that site's city code as a login request through an asynchronous
 * task. The extras read in init set the title and the code that is sent. The result comes back
 * through refresh: on success it reports the push-binding state, stores the returned user's id and
 * secret key, and closes the screen. The title-bar back button and the hardware back key both go
 * through back(), which either opens the tabs screen or finishes with a slide-out animation.
 */
package com.norronix.activity.mine.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.widget.TitleBar;

public class ThirdPartLoginActivity extends CommonActivity implements View.OnClickListener {
	private TitleBar titleBar;
	private Button loginButton;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private ImageView login_username_img;
	private ImageView login_password_img;
	/**
	 * Both come from the launching intent's extras, using the selection screen's keys; either is
	 * null if its extra was absent, and cityCode is sent unchanged as the request's cityCode
	 * parameter.
	 */
	private String websiteName;
	private String cityCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperate_login);
		init();
		slideInToTop(this);
	}

	/**
	 * Must run after setContentView, because every findViewById here searches the inflated layout;
	 * the extras are read first so the title can show the chosen site name.
	 */
	public void init() {
		Intent intent = getIntent();
		websiteName = intent.getStringExtra(ThirdPartSelectActivity.LIST_NAME_KEY);
		cityCode = intent.getStringExtra(ThirdPartSelectActivity.LIST_CODE_KEY);
		titleBar = (TitleBar) findViewById(R.id.website_login_activity_titlebar);			
		loginButton=(Button) findViewById(R.id.website_login_loginbutton);	
		usernameEditText=(EditText) findViewById(R.id.login_username_edittext);
		passwordEditText=(EditText) findViewById(R.id.login_password_edittext);
		
		login_username_img=(ImageView) findViewById(R.id.login_username_img);
		login_password_img=(ImageView) findViewById(R.id.login_password_img);

		// Shows the highlighted username icon while the field has focus and the plain one once
		// focus leaves; the password field below does the same with its own icons.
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
		
passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					login_password_img.setImageResource(R.drawable.icon_password_on);
				}else{
					login_password_img.setImageResource(R.drawable.icon_password);
				}				
			}
		});
		

		// This activity handles clicks for both the title bar widgets and the login button, and
		// onClick tells them apart by view id.
		titleBar.setWidgetClick(this);
		loginButton.setOnClickListener(this);

		TextView title = titleBar.getTitleText();
		// The title is the site name followed by the word for login; if the extra was missing,
		// string concatenation puts the literal text null in front.
		title.setText(websiteName + "登录");

	}
	/**
	 * Receives the response to the request sent from onClick; any HTTP code other than 200 is
	 * shown as a timeout, and only the third-party login action is handled.
	 */
	@Override
	public void refresh(ViewCommonResponse baseResponse) {		
		super.refresh(baseResponse);
		if(baseResponse.getHttpCode()==200){	
		int action = baseResponse.getAction();		
		switch(action){
		case BaseNetService.THIRD_PADT_USER_LOGIN:
			// Only this message code takes the success branch; any other code skips straight to
			// showing the server message.
			if (baseResponse.getMsgCode() == 10200) {
				//用户登录成功之后，根据是否绑定了推送，发送绑定状态
				if(Utils.hasBind(getApplicationContext())){
					sendPushBindInfos(this, "ON");
				}else{
					sendPushBindInfos(this, "OFF");
				}
				// The cast assumes the response data holds a User for this action;
				// UserInfoUtil.login stores its pid and secret key.
				User user = (User) baseResponse.getData();
				UserInfoUtil.login(user.getPid(), user.getSecretKey());
				finish();
				slideOutToRightAndFadeOut();
			} 
			// The server message is shown on both success and failure, after finish has already
			// been requested in the success case.
			showToast(baseResponse.getMessage());
			break;
		}
		}else{
			showToast("请求超时");
		}
		// Closes the dialog opened in onClick on every path, including non-200 responses and
		// actions other than login.
		ProgressDialogUtil.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.website_login_loginbutton:
			Log.i(getClass().getSimpleName(), "login");
			// Both fields are trimmed, so input made only of spaces counts as empty; the checks
			// run in order and only the first failing one shows an alert.
			String username = usernameEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			if(username.length() == 0){
				createAlertMessage("用户名未填写",null).show();
			}else if(password.length() == 0){
				createAlertMessage("密码未填写",null).show();
			}else if(!VerifyTool.verifyPassowrd(password)){
				// VerifyTool.verifyPassowrd decides the format; the alert text states the rule of
				// 6 to 20 characters using letters, underscore and digits.
				createAlertMessage("密码，6-20个字，只可输入字母、_、数字",null).show();
			}else{
				// The dialog is shown before the task starts and is closed in refresh when the
				// response arrives.
				ProgressDialogUtil.show(this, "", "请稍后...", true, false);
				BaseRequest baseRequest = new BaseRequest();
				baseRequest.setAction(BaseNetService.THIRD_PADT_USER_LOGIN);
				baseRequest.setParam("username", username);
				baseRequest.setParam("password", password);
				baseRequest.setParam("cityCode", cityCode);
				new UserAsyncTask(this).execute(baseRequest);						
			}			
			break;
		case R.id.titlebar_leftbutton:
			back();
			break;
		}
	}

	/**
	 * An intent action of "canback" opens the tabs screen without finishing this one; any other
	 * action, including none, finishes this screen with a slide-down animation.
	 */
	private void back() {
		Intent i=getIntent();
		String action=null;
		if(i!=null){
			action=i.getAction();
		}
		if(action != null && action.equals("canback")){
			Intent tabsIntent = new Intent(this,TabsActivity.class);
			startActivity(tabsIntent);
		}else{
			finish();
			slideOutToBottom(this);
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
		// Re-enables the title bar's right button each time the screen resumes, if the layout
		// contains one.
		View view=findViewById(R.id.titlebar_rightbutton);
		if(view!=null){
			view.setEnabled(true);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and sent to back() instead of the default handling; every
		// other key returns false as unhandled.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(); 
			handled = true;			
		}
		return handled;
	} 
}
