/*
 * Lets the user change their password from three fields. The title bar's right button checks the
 * fields in order, and only when every check passes does modifyPwd send them as one request
 * through AccountAsyncTask. The reply arrives in refresh, which closes the progress dialog that
 * modifyPwd opened and then either leaves the screen or shows the server's message.
 */
package com.norronix.activity.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.AccountAsyncTask;
import com.norronix.net.BaseNetService;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.TitleBar;

/**
 * 修改密码Activity
 */
public class ModifyPwdActivity extends CommonActivity implements OnClickListener {
	
	/**
	 * Bound in initView, which onCreate calls before any click can reach onClick.
	 */
	private EditText mOldPwdEt;
	private EditText mNewPwdEt;
	private EditText mConfrmPwdEt;
	private TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_passwrod);
		initView();
	}
	private void initView(){
		titleBar = (TitleBar) findViewById(R.id.modity_pwd_titlebar);
		mOldPwdEt = (EditText) findViewById(R.id.tv_old_pwd);
		mNewPwdEt = (EditText) findViewById(R.id.tv_new_pwd);
		mConfrmPwdEt = (EditText) findViewById(R.id.tv_confrm_pwd);
		// Both title bar buttons come back to onClick, which tells them apart by view id.
		titleBar.setWidgetClick(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.titlebar_rightbutton:
			String oldPwd = mOldPwdEt.getEditableText().toString();
			String newPwd=mNewPwdEt.getEditableText().toString();
			String confrmPwd=mConfrmPwdEt.getEditableText().toString();
			// Checks run old, then new, then confirm, each for emptiness and then format. The
			// first failure shows one toast, and break leaves the switch without sending anything.
			if (!StringUtil.isNotEmpty(oldPwd)) {
				showToast(getString(R.string.old_pwd_hint));
				break;
			}
			if (!VerifyTool.verifyPassowrd(oldPwd)) {
				showToast(getString(R.string.pwd_format_error_message));
				break;
			}
			if(!StringUtil.isNotEmpty(newPwd)){
				showToast(getString(R.string.new_pwd_hint));
				break;
			}
			if(!VerifyTool.verifyPassowrd(newPwd)){
				showToast(getString(R.string.pwd_format_error_message));
				break;
			}
			if(!StringUtil.isNotEmpty(confrmPwd)){
				showToast(getString(R.string.confrm_pwd_hint));
				break;
			}
			if(!VerifyTool.verifyPassowrd(confrmPwd)){
				showToast(getString(R.string.pwd_format_error_message));
				break;
			}
			// The match is exact and case-sensitive, and it runs only after both values have
			// already passed the format check.
			if(!newPwd.equals(confrmPwd)){
				showToast(getString(R.string.pwd_input_no_same));
				break;
			}
			modifyPwd(oldPwd, newPwd, confrmPwd);
			break;

		default:
			break;
		}
		
	}
	
	private void modifyPwd(String oldPwd,String newPwd,String confrmPwd){
		ProgressDialogUtil.show(this, "", getString(R.string.pwd_updating_message), true, true);
		// The action id set here is the value refresh switches on to recognise this reply.
		BaseRequest request = createPIDRequest(BaseNetService.ACCOUNT_MODIFY_PASSWORD);
		request.add("oldPassword",oldPwd);
		request.add("newPassword", newPwd);
		request.add("confirmNewPassword", confrmPwd);
		new AccountAsyncTask(this).execute(request);
	}
	
	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		// The dialog is closed before the http code is checked, so it also closes on a non-200
		// reply, which this method otherwise ignores.
		ProgressDialogUtil.close();
		if(viewCommonResponse.getHttpCode() == 200){
			int action = viewCommonResponse.getAction();
			switch (action) {
			case BaseNetService.ACCOUNT_MODIFY_PASSWORD:
				// Only msg code 10200 shows the saved toast and goes back; any other code shows
				// the server's message and keeps the fields for another try.
				if(viewCommonResponse.getMsgCode() == 10200){
					showToast(getString(R.string.save_pwd_success));
					onBackPressed();
				}else{
					showToast(viewCommonResponse.getMessage());
				}
				break;
			}
		}
		
	}
	
}
