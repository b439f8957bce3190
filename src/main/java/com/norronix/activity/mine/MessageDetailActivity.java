/*
 * Shows one message passed in as a Serializable extra and, if it is unread, tells the server it
 * has been read; the title bar's right button deletes it. init must run after initView because it
 * writes into the TextViews. Server replies arrive in refresh, which sets the activity result and
 * raises the static MessageManagerActivity.needUpdate flag to mark that screen's list as stale.
 * Without a message extra the text stays empty and the delete button does nothing.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.MineAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.mine.Message;
import com.widget.TitleBar;

public class MessageDetailActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Extra key under which callers put the Message to show.
	 */
	public static final String BUNDLE_KEY_MESSAGE_DETAIL = "MESSAGE_DETAIL";

	private TitleBar titleBar;
	private TextView titleText;
	private TextView contentText;

	private Message message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initView();
		init();
	}

	@SuppressWarnings("deprecation")
	public void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			message = (Message) bundle.getSerializable(BUNDLE_KEY_MESSAGE_DETAIL);
			if (message != null) {
				titleText.setText(message.getTitle());
				contentText.setText(message.getMessage());
				// Only the exact status "UNREAD" sends the read request, which passes the msid as
				// msgStatusID.
				if ("UNREAD".equals(message.getStatus())) {
					BaseRequest request = createPIDRequest();
					request.setAction(BaseNetService.MINE_READ_MESSAGE);
					request.setParam("msgStatusID", message.getMsid());
					new MineAsyncTask(this).execute(request);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.message_detail_activity_titlebar);
		titleText = (TextView) findViewById(R.id.message_detail_label);
		contentText = (TextView) findViewById(R.id.message_detail_text);
		titleBar.setWidgetClick(this);
	}

	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		ProgressDialogUtil.close();
		// On any other code no result is set, so the activity keeps its default RESULT_CANCELED.
		if (viewCommonResponse.getHttpCode() == 200) {
			int action = viewCommonResponse.getAction();
			switch (action) {
			case BaseNetService.MINE_READ_MESSAGE:
				setResult(RESULT_OK);
				MessageManagerActivity.needUpdate = true;
				break;
			case BaseNetService.MINE_DELETE_MESSAGE_BY_SINGLE:
				// The server's message is toasted for every delete reply, whatever the outcome.
				showToast(viewCommonResponse.getMessage());
				// Only msgCode 10200 counts as success: a second toast, the update flag, RESULT_OK
				// and closing the screen. Any other code sets RESULT_CANCELED and the screen stays
				// open.
				if (10200 == viewCommonResponse.getMsgCode()) {
					showToast("删除成功");
					MessageManagerActivity.needUpdate = true;
					setResult(RESULT_OK);
					onBackPressed();
				} else {
					setResult(RESULT_CANCELED);
				}

				break;
			default:
				break;
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message_detail, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.titlebar_rightbutton:
			// Needs a loaded message, since the dialog is given its msid.
			if (message != null)
				showConfirmDialog(message.getMsid(), this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void delete(String msid) {
		super.delete(msid);
		ProgressDialogUtil.show(this, "", "删除中...", true, true);
		BaseRequest request = createPIDRequest();
		request.setAction(BaseNetService.MINE_DELETE_MESSAGE_BY_SINGLE);
		request.setParam("msgStatusID", msid);
		new MineAsyncTask(this).execute(request);
	}
}
