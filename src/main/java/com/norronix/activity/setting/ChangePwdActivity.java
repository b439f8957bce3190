/*
 * Lets a logged-in user change their password. initView binds the three password fields and the
 * submit button, and makes this activity the title bar's click handler. If the input passes
 * validation, onClick shows a blocking progress dialog and sends a USER_CHANGE_PASSWORD request
 * through UserAsyncTask. The response comes back in refresh. On success it stores the returned key
 * through UserInfoUtil.login and leaves the screen; otherwise it toasts the server message.
 */
package com.norronix.activity.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.UserInfoUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.TitleBar;

/**
 * 修改密码
 */
public class ChangePwdActivity extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById returns null until a
		// content view exists.
		setContentView(R.layout.activity_change_pwd);
		initView();
		init();
	}
	
	public void init() {
		
	}
	
	private TitleBar titleBar;
	private EditText oldPwdText;
	private EditText newPwdText;
	private EditText confirmPwdText;
	private Button submitButton;
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.change_pwd_activity_titlebar);
		oldPwdText = (EditText) findViewById(R.id.change_pwd_old_pwd_text);
		newPwdText = (EditText) findViewById(R.id.change_pwd_new_pwd_text);
		confirmPwdText = (EditText) findViewById(R.id.change_pwd_confirm_pwd_text);
		submitButton = (Button) findViewById(R.id.change_pwd_submit_button);
		titleBar.setWidgetClick(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.change_pwd, menu);
		return true;
	}
	
	@Override
	public void refresh(ViewCommonResponse vcr) {
		super.refresh(vcr);
		// The progress dialog opened in onClick is closed at the bottom of this method whatever
		// the HTTP code or action, so the screen is released after every response.
		if (vcr.getHttpCode() == 200) {
			int action = vcr.getAction();	
			switch (action) {
			case BaseNetService.USER_CHANGE_PASSWORD:
				// Only message code 10200 counts as success here. The response data is cast to a
				// String and passed, with the current PID, to UserInfoUtil.login before the screen
				// closes.
				if (vcr.getMsgCode() == 10200) {
					String secretKey = (String) vcr.getData();
					UserInfoUtil.login(UserInfoUtil.getPID(), secretKey);
					onBackPressed();
				} else {
					showToast(vcr.getMessage());
				}
				break;

			default:
				break;
			}
		}
		ProgressDialogUtil.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.change_pwd_submit_button:
			// Only the old password is trimmed; the new and confirm values keep their spaces, so
			// "abc123 " and "abc123" count as different.
			String oldPwd = oldPwdText.getText().toString().trim();
			String newPwd = newPwdText.getText().toString();
			String confirmNewPwd = confirmPwdText.getText().toString();
			
			// Emptiness is checked before format so a blank field gets its own message. The
			// confirm field is not format-checked itself, but it must equal the new password,
			// which was.
			if (oldPwd.length() == 0) {
				createAlertMessage("旧密码未填写", null).show();
			} else if (newPwd.length() == 0) {
				createAlertMessage("新密码未填写", null).show();
			} else if (!VerifyTool.verifyPassowrd(oldPwd)) {
				createAlertMessage("旧密码格式错误,6-20个字，只可输入字母、_、数字", null).show();
			} else if (!VerifyTool.verifyPassowrd(newPwd)) {
				createAlertMessage("新密码格式错误,6-20个字，只可输入字母、_、数字", null).show();
			} else if (!newPwd.equals(confirmNewPwd)) {
				createAlertMessage("两次输入的密码不一致！", null).show();
			} else { // 验证通过，向后台发送请求
				ProgressDialogUtil.show(ChangePwdActivity.this, "", "请稍候...", true, false);
				BaseRequest request = createPIDRequest();
				request.setAction(BaseNetService.USER_CHANGE_PASSWORD);
				request.setParam("pid", UserInfoUtil.getPID());
				request.setParam("oldPassword", oldPwd);
				request.setParam("newPassword", newPwd);
				request.setParam("confirmNewPassword", confirmNewPwd);
				
				UserAsyncTask asyncTask = new UserAsyncTask(ChangePwdActivity.this);
				asyncTask.execute(request);
			}
			break;
		default:
			break;
		}
	}
}
