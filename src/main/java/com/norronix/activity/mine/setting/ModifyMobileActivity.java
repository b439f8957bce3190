/*
 * Lets the user set or change the account phone number in two steps: request a code for the new
 * number, then submit the number with that code. The code request (action 1904) locks the button
 * and the number field. A reply with msg code 10200 starts TimeRunningThread, which posts ticks to
 * TimeRunningHandler on the UI thread to show a 120-second countdown. The modify request goes
 * through AccountAsyncTask. On success, refresh stores the returned number in MineActivity.mMobile
 * and leaves the screen.
 */
package com.norronix.activity.mine.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.mine.MineActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.AccountAsyncTask;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.TitleBar;

public class ModifyMobileActivity extends CommonActivity implements View.OnClickListener
{
	private EditText mNewMobileEt;
	private EditText mCheckCodeEt;
	private TextView mOldMobileTv;
	private Button mCheckCodeBtn;
	private TitleBar titleBar;
	private TextView mNewMobileLabel;
	private TextView mMiddleLine;
	private LinearLayout mOldMobileLayout;
	
	/**
	 * Length of the resend countdown in seconds, and the start value of currentRunTime.
	 */
	private static final int DEFAULT_MAX_PERIOD = 120;
	private TimeRunningHandler handler;
	/**
	 * Seconds left. The thread checks it, and the handler shows it and then decrements it.
	 */
	private int currentRunTime;
	/**
	 * Loop flag for TimeRunningThread. Clearing it ends the countdown early.
	 */
	private boolean isTimeRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mobile);
		initView();
		initData();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the countdown thread with the screen, so it no longer holds the finished activity.
		isTimeRunning = false;
	}

	private void initView()
	{
		titleBar = (TitleBar) findViewById(R.id.modity_mobile_titlebar);
		mOldMobileLayout = (LinearLayout)findViewById(R.id.old_mobile_layout);
		mMiddleLine=(TextView)findViewById(R.id.tv_modify_mobile_middle_line);
		mOldMobileTv = (TextView) findViewById(R.id.tv_old_mobile);
		mNewMobileLabel = (TextView) findViewById(R.id.new_mobile_label);
		mNewMobileEt = (EditText) findViewById(R.id.tv_new_mobile);
		mCheckCodeBtn = (Button) findViewById(R.id.btn_check_code);
		mCheckCodeEt = (EditText) findViewById(R.id.tv_check_code);
		titleBar.setWidgetClick(this);
		mCheckCodeBtn.setOnClickListener(this);
	}
	
	private void initData(){
		if(StringUtil.isNotEmpty(MineActivity.mMobile))
			mOldMobileTv.setText(MineActivity.mMobile);
		else{
			mOldMobileLayout.setVisibility(View.GONE);
			mMiddleLine.setVisibility(View.GONE);
			mNewMobileLabel.setText(R.string.set_mobile_label);
			mNewMobileEt.setHint(R.string.input_mobile_hint);
		}
		currentRunTime = DEFAULT_MAX_PERIOD;
		// Created on the UI thread, so its messages are handled there and can change views.
		handler = new TimeRunningHandler();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_check_code:
				String mobile = mNewMobileEt.getEditableText().toString();
				// Set before the number is checked. The thread itself only starts once the code
				// reply arrives.
				isTimeRunning = true;
				if(validMobile(mobile)){
					requestChcekCode(mobile);
					// Both stay locked until refresh handles the code reply. A reply without msg
					// code 10200, or a failed request, unlocks them again.
					mCheckCodeBtn.setClickable(false);
					mNewMobileEt.setEnabled(false);
				}
				break;
			case R.id.titlebar_leftbutton:
				onBackPressed();
				break;
			case R.id.titlebar_rightbutton:
				String newMobile = mNewMobileEt.getEditableText().toString();
				String checkCode = mCheckCodeEt.getEditableText().toString();
				if(validMobile(newMobile)){
					// The number is checked first. An empty code only stops the submit and shows a
					// hint.
					if(!StringUtil.isNotEmpty(checkCode)){
						showToast(getString(R.string.register_code_hint));
						return;
					}
					modifyMobile(newMobile,checkCode);
				}
				break;
			default:
				break;
		}
	}

	private void requestChcekCode(String mobile)
	{
		ProgressDialogUtil.show(this, "", getString(R.string.vaild_message_sending), true, false);
		BaseRequest userRequest = new BaseRequest();
		userRequest.setParam("cellphone", mobile);
		userRequest.setParam("functionNo", "3");
		userRequest.setAction(1904);
		UserAsyncTask userAsyncTask = new UserAsyncTask(this);
		userAsyncTask.execute(userRequest);
	}

	/**
	 * Shows one toast per failure: an empty number (wording chosen by whether a number already
	 * exists) or a number failing VerifyTool.verifyPhone. Returns true only if neither applies.
	 */
	private boolean validMobile(String mobile){
		boolean valid = false;
		if (!StringUtil.isNotEmpty(mobile))
		{
			if(StringUtil.isNotEmpty(MineActivity.mMobile))
				showToast(getString(R.string.new_mobile_hint));
			else
				showToast(getString(R.string.input_mobile_hint));
		}else if(!VerifyTool.verifyPhone(mobile))
			showToast(getString(R.string.input_mobile_error_message));
		else
			valid = true;
		return valid;
	}
	
	private void modifyMobile(String mobile,String checkCode)
	{
		ProgressDialogUtil.show(this, "", getString(R.string.mobile_saving_message), true, true);
		BaseRequest baseRequest = createPIDRequest(BaseNetService.ACCOUNT_MODIFY_MOBILE);
		baseRequest.add("newPhone", mobile);
		baseRequest.add("validCode", checkCode);
		AccountAsyncTask asyncTask = new AccountAsyncTask(this);
		asyncTask.execute(baseRequest);
	}

	@Override
	public void refresh(ViewCommonResponse viewCommonResponse)
	{
		super.refresh(viewCommonResponse);
		ProgressDialogUtil.close();
		if (viewCommonResponse.getHttpCode() == 200)
		{
			int action = viewCommonResponse.getAction();
			switch (action)
			{
				case BaseNetService.ACCOUNT_MODIFY_MOBILE:
					if (viewCommonResponse.getMsgCode() == 10200)
					{
						// Stops any running countdown before leaving the screen.
						isTimeRunning=false;
						showToast(getString(R.string.save_mobile_success));
						MineActivity.mMobile=(String)viewCommonResponse.getData();
						onBackPressed();
					} else
						showToast(viewCommonResponse.getMessage());
					break;
				case 1904:
					if(viewCommonResponse.getMsgCode() == 10200){
						// Reset to 120 each time, so a repeat request restarts the countdown from
						// the top.
						currentRunTime = DEFAULT_MAX_PERIOD;
						new TimeRunningThread().start();
					}
					else{
						mCheckCodeBtn.setClickable(true);
						mNewMobileEt.setEnabled(true);
					}
					showToast(viewCommonResponse.getMessage());
					break;
			}
		}
		else if (viewCommonResponse.getAction() == 1904)
		{
			// A code request that got no reply unlocks both controls too.
			mCheckCodeBtn.setClickable(true);
			mNewMobileEt.setEnabled(true);
		}
	}
	
	// what 1: one second of the countdown passed; what 2: countdown over
	@SuppressLint("HandlerLeak")
	class TimeRunningHandler extends Handler
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what)
			{
				case 1:
					// Shows the current value, then decrements it. The first tick shows 120, and
					// the tick that shows 1 leaves 0, which ends the thread loop.
					mCheckCodeBtn.setText("剩" + currentRunTime--+"秒");
					break;
				case 2:
					// Sent once when the loop ends, whether by reaching zero or by isTimeRunning
					// being cleared. Only the button is made clickable again.
					mCheckCodeBtn.setClickable(true);
					mCheckCodeBtn.setText("重新获取");
					break;
			}
		}
	}
	
	class TimeRunningThread extends Thread
	{
		@Override
		public void run()
		{
			// Sleeps before each tick, so the first count appears one second after the code reply.
			while (isTimeRunning && currentRunTime > 0)
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			Message msg = new Message();
			msg.what=2;
			handler.sendMessage(msg);
		}
	}
}
