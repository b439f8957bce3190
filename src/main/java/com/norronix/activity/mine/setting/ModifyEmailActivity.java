/*
 * Lets the user set or change the account email. The current value comes from the static
 * MineActivity.mEmail. The title bar's right button validates the typed address and sends it
 * through AccountAsyncTask. When the msg code is 10200, refresh writes the returned value back to
 * MineActivity.mEmail and closes the screen.
 */
package com.norronix.activity.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.mine.MineActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.AccountAsyncTask;
import com.norronix.net.BaseNetService;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.TitleBar;

public class ModifyEmailActivity extends CommonActivity implements View.OnClickListener
{
	private EditText mNewEmailEt;
	private TextView mOldEmailTv;
	private TitleBar titleBar;
	private TextView mNewEmailLabel;
	private TextView mMiddleLine;
	private LinearLayout mOldEmaiLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_email);
		initView();
		initData();

	}

	private void initView()
	{
		titleBar = (TitleBar) findViewById(R.id.modity_email_titlebar);
		mOldEmaiLayout = (LinearLayout) findViewById(R.id.old_email_layout);
		mMiddleLine = (TextView) findViewById(R.id.tv_modify_email_middle_line);
		mOldEmailTv = (TextView) findViewById(R.id.tv_old_email);
		mNewEmailLabel = (TextView) findViewById(R.id.new_email_label);
		mNewEmailEt = (EditText) findViewById(R.id.tv_new_email);
		
		titleBar.setWidgetClick(this);
	}
	
	/**
	 * With no current email, the old-address row and the divider are hidden, and the label and
	 * hint switch to first-time wording.
	 */
	private void initData(){
		if(StringUtil.isNotEmpty(MineActivity.mEmail))
			mOldEmailTv.setText(MineActivity.mEmail);
		else{
			mOldEmaiLayout.setVisibility(View.GONE);
			mMiddleLine.setVisibility(View.GONE);
			mNewEmailLabel.setText(R.string.set_email_label);
			mNewEmailEt.setHint(R.string.input_email_hint);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titlebar_leftbutton:
				onBackPressed();
				break;
			case R.id.titlebar_rightbutton:
				String newEmail = mNewEmailEt.getEditableText().toString();
				// An empty entry shows a hint chosen by whether an email already exists, and stops
				// before the format check.
				if (!StringUtil.isNotEmpty(newEmail))
				{
					if(StringUtil.isNotEmpty(MineActivity.mEmail))
						showToast(getString(R.string.new_email_hint));
					else
						showToast(getString(R.string.input_email_hint));
					return;
				}
				// Only an address that passes VerifyTool.verifyEmail is sent. Any other address
				// just gets an error toast.
				if(VerifyTool.verifyEmail(newEmail))
					modifyEmail(newEmail);
				else
					showToast(getString(R.string.input_email_error_message));
				break;
			default:
				break;
		}
	}

	private void modifyEmail(String email)
	{
		// The dialog shown here is closed in refresh.
		ProgressDialogUtil.show(this, "", getString(R.string.email_saving_message), true, true);
		BaseRequest baseRequest = createPIDRequest(BaseNetService.ACCOUNT_MODIFY_EMAIL);
		baseRequest.add("newEmail", email);
		AccountAsyncTask asyncTask = new AccountAsyncTask(this);
		asyncTask.execute(baseRequest);
	}

	@Override
	public void refresh(ViewCommonResponse viewCommonResponse)
	{
		super.refresh(viewCommonResponse);
		// Closed before the HTTP code check, so the dialog also goes away on failed replies.
		ProgressDialogUtil.close();
		if (viewCommonResponse.getHttpCode() == 200)
		{
			int action = viewCommonResponse.getAction();
			switch (action)
			{
				case BaseNetService.ACCOUNT_MODIFY_EMAIL:
					if (viewCommonResponse.getMsgCode() == 10200)
					{
						showToast(getString(R.string.save_email_success));
						// The stored email is taken from the reply data, not from the typed text.
						MineActivity.mEmail = (String) viewCommonResponse.getData();
						onBackPressed();
					} else
						showToast(viewCommonResponse.getMessage());
					break;
			}
		}
	}
}
