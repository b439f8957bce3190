/*
 * Collects a feedback message and a contact value and posts them to the server. The title bar uses
 * this activity as its click handler: the left button goes back, and the right button, looked up
 * by id as rightBtn, validates both fields and sends a USER_FEEDBACK request through
 * UserAsyncTask. While that request is pending, rightBtn cannot be clicked. refresh receives the
 * response and makes rightBtn clickable again; for a 200 feedback result it also toasts thanks and
 * goes back.
 */
package com.norronix.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.VerifyTool;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.TitleBar;

/**
 * 意见反馈
 */
public class FeedbackActivity extends CommonActivity implements View.OnClickListener {
	
	private TitleBar titleBar;
	private EditText contentText;
	private EditText contactText;
	private TextView rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	/**
	 * The lint suppression covers the View.canScrollVertically calls in the touch listener below.
	 */
	@SuppressLint("NewApi")
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.feedback_activity_titlebar);
		rightBtn = (TextView) findViewById(R.id.titlebar_rightbutton);
		contentText = (EditText) findViewById(R.id.feedback_conent_text);
		contentText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a drag inside the content box, the soft keyboard is hidden only when the text
				// overflows in either direction, so dragging a short message leaves the keyboard
				// up.
				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					if (contentText.canScrollVertically(-1) || contentText.canScrollVertically(1)) { //有东西可滑动就隐藏输入法
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (inputManager.isActive(contentText)) {
							inputManager.hideSoftInputFromWindow(contentText.getWindowToken(), 0); 
						}
					}
				}
				// Returning false lets the EditText still handle the move and scroll its text.
				return false;
			}
		});
		contactText = (EditText) findViewById(R.id.feedback_contact_text);
		titleBar.setWidgetClick(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feedback, menu);
		return true;
	}
	
	@Override
	public void refresh(ViewCommonResponse vcr) {
		super.refresh(vcr);
		if (vcr.getHttpCode() == 200) {
			int action = vcr.getAction();
			switch (action) {
			case BaseNetService.USER_FEEDBACK:
				showToast("发送成功，感谢您的宝贵意见！");
				onBackPressed();
				break;
			default:
				break;
			}
		}
		// Re-enabled for every response, successful or not, so a failed send can be retried.
		rightBtn.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.titlebar_rightbutton: //这里是右边的“发送”按钮
			String content = contentText.getText().toString().trim();
			String contact = contactText.getText().toString().trim();
			// Checks run in order: empty content, empty contact, trimmed content over 200
			// characters, and then the contact must pass the email, phone or QQ check. For
			// example, 201 trimmed characters stop at the length alert.
			if (content.length() == 0) {
				createAlertMessage("意见内容不能为空！", null).show();
			} else if (contact.length() == 0) {
				createAlertMessage("联系方式不能为空！", null).show();
			} else if (content.length() > 200) {
				createAlertMessage("意见内容不能大于200个字符！", null).show();
			} else if (VerifyTool.verifyEmail(contact) ||
					VerifyTool.verifyPhone(contact) ||
					VerifyTool.verifyQQ(contact)) {

				BaseRequest request = new BaseRequest();
				request.setAction(BaseNetService.USER_FEEDBACK);
				request.setParam("contact", contact);
				request.setParam("comment", content);
				// Disabled before execute so a second tap cannot queue a duplicate request while
				// the first is pending.
				rightBtn.setClickable(false);
				UserAsyncTask asyncTask = new UserAsyncTask(FeedbackActivity.this);
				asyncTask.execute(request);
				
			} else {
				createAlertMessage("联系方式必须为手机号、QQ或邮箱！", null).show();
			}
			break;
		default:
			break;
		}
	}

}
