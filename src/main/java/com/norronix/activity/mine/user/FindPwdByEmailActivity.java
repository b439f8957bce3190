/*
 * Sends a password-reset email once the user has entered an email address and a check code. On
 * opening, the screen asks the server for a check code and shows it in tv_check_code, and the user
 * types it into the code field. Both that request and the submit request go through UserAsyncTask
 * and return to refresh, which tells them apart by action. The code request fills the text view,
 * while the reset request opens a confirmation dialog whose button leaves the screen. Any msg code
 * other than 10200 shows the server's message instead.
 */
package com.norronix.activity.mine.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.BaseDialog;
import com.widget.BaseDialog.Builder.OnDialogButtonClickListener;
import com.widget.TitleBar;

/**
 * 通过邮箱找回密码
 */
public class FindPwdByEmailActivity extends CommonActivity implements OnClickListener {

	/**
	 * Bound in initView, which must run before getEmailCheckCode because its reply writes to
	 * tv_check_code.
	 */
	private EditText et_email, et_emial_checkcode;
	private Button bt_submit;
	private TitleBar titleBar;
	private TextView tv_check_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_by_email);
		initView();
		getEmailCheckCode();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.find_pwd_by_email_titlebar);
		et_email = (EditText) findViewById(R.id.et_email);
		et_emial_checkcode = (EditText) findViewById(R.id.et_emial_checkcode);
		// The icon view is looked up again on every focus change, and only its image is swapped
		// between the on and off drawables.
		et_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((ImageView) findViewById(R.id.img_email)).setImageResource(R.drawable.icon_email_on);
				} else {
					((ImageView) findViewById(R.id.img_email)).setImageResource(R.drawable.icon_email);
				}
			}
		});
		et_emial_checkcode.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((ImageView) findViewById(R.id.img_emial_checkcode)).setImageResource(R.drawable.icon_yzm_on);
				} else {
					((ImageView) findViewById(R.id.img_emial_checkcode)).setImageResource(R.drawable.icon_yzm);
				}
			}
		});
		tv_check_code = (TextView) findViewById(R.id.tv_check_code);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		titleBar.setWidgetClick(this);
		bt_submit.setOnClickListener(this);
	}
	
	/**
	 * No progress dialog is shown for this request, but refresh still calls close after its reply.
	 */
	private void getEmailCheckCode(){
		BaseRequest request = new BaseRequest();
		request.setParam("functionNo", "2");
		request.setAction(BaseNetService.USER_REGISTER_EMAIL_GETCODE);
		new UserAsyncTask(this).execute(request);
	}
	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		if(viewCommonResponse.getHttpCode() == 200){
			int action = viewCommonResponse.getAction();
			switch (action) {
			case BaseNetService.USER_FIND_PASSWORD_BY_EMAIL:
				if(viewCommonResponse.getMsgCode() == 10200){
					showInforConfirmtDialog();
				}else{
					showToast(viewCommonResponse.getMessage());
				}
				break;
				
			case BaseNetService.USER_REGISTER_EMAIL_GETCODE:
				if(viewCommonResponse.getMsgCode() == 10200){
					// The data object is turned into text with String.valueOf, so a null payload
					// shows the text "null".
					String checkCode = String.valueOf(viewCommonResponse.getData());
					tv_check_code.setText(checkCode);
				}else{
					showToast(viewCommonResponse.getMessage());
				}
				break;
			}
		}
		// This runs outside the http code check, so the dialog opened on submit closes whatever
		// the reply.
		ProgressDialogUtil.close();
		
	}
	
	private void showInforConfirmtDialog(){
		BaseDialog.Builder builder = new BaseDialog.Builder(this);
		builder.setTitle("信息确认");
		builder.setMessage("密码重置邮件已发送至您的Email,请注意查收！");
		builder.addButton("确认",R.drawable.mobile_button_pos_selector,new OnDialogButtonClickListener() {
			
			@Override
			public boolean onDialogButtonClick(View view) {
				// The dialog button's only effect here is leaving the screen through
				// onBackPressed.
				onBackPressed();
				return false;
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_submit:
			// The request is built before validation, and any failed check below simply drops it.
			// Its action is set only just before sending.
			BaseRequest baseRequest = createPIDRequest();
			String emailAddress = et_email.getText().toString().trim();
			if (emailAddress == null || emailAddress.isEmpty()) {
				createAlertMessage("邮箱地址未填写", null).show();
				return;
			}
			boolean emailVerify = VerifyTool.verifyEmail(emailAddress);
			if (!emailVerify) {
				createAlertMessage("不是有效的邮箱地址", null).show();
				return;
			}
			// The email is stored before the check code is validated; an empty code still drops
			// the whole request.
			baseRequest.setParam("email", emailAddress);

			String checkCode = et_emial_checkcode.getText().toString().trim();
			if (checkCode == null || checkCode.isEmpty()) {
				createAlertMessage("验证码未填写", null).show();
				return;
			}
			
			baseRequest.setParam("captcha", checkCode);

			// The progress dialog appears only after every check passes, and refresh closes it.
			ProgressDialogUtil.show(this, "", "请稍候...", true, false);

			// This action must match the case in refresh that opens the confirmation dialog.
			baseRequest.setAction(BaseNetService.USER_FIND_PASSWORD_BY_EMAIL);
			new UserAsyncTask(this).execute(baseRequest);

			break;
		// 第一级页面返回按钮
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.find_pwd_by_email, menu);
		return true;
	}

}
