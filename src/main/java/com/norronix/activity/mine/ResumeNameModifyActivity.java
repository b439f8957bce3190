/*
 * Lets the user rename the resume that ResumeModifyActivity has loaded. It reads the ID and
 * current name from that screen's static resume, so it must only be opened once that field is set.
 * Each keystroke stores the text in resumeName and marks the name changed, which makes the back
 * button and the back key ask before leaving. Save checks the name against resumeNameReg and sends
 * MODIFY_CV_NAME. On a success reply refresh sets RESULT_OK and goes back, and the caller then
 * reloads the resume.
 */
package com.norronix.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;

import java.io.UnsupportedEncodingException;

public class ResumeNameModifyActivity extends CommonActivity {
	
	private String	resumeID;
	private String	resumeName;
	private EditText	editName;
	/**
	 * Allows 2 to 10 characters from its class: "ab" passes, while a single character or eleven
	 * characters are refused with a warning.
	 */
	private final String	resumeNameReg	= "^[a-zA-Z0-9-\\u4e00-\\u9fa5]{2,10}$";
	private EditText	editContent;
	
	/**
	 * True after any text change, including clearing the field.
	 */
	private boolean isChanged;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeID = ResumeModifyActivity.resume.getId();
        resumeName = ResumeModifyActivity.resume.getResumeName();
        setContentView(R.layout.resume_name_modify);
        init();
    }

    /**
     * 初始化
     */
	@SuppressWarnings("deprecation")
	private void init() {
		ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_leftbutton);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChanged) {
					createQuitDialogWithMessage(
							"确定退出吗？修改的名称将不会被保存").show();
				} else {
					onBackPressed();
				}
			}
		});
		((TextView) findViewById(R.id.titlebar_title)).setText("修改简历名称");
		TextView button = (TextView) findViewById(R.id.titlebar_rightbutton);
		button.setText(R.string.save);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyResumeName(resumeName);
			}
		});

        ViewGroup group = (ViewGroup) findViewById(R.id.resume_name_modify);
        // The edit field is taken as the first child of this layout and its clear control as the
        // second; the watcher relies on the same order.
        editName = (EditText) ((LinearLayout) group).getChildAt(0);
        editName.setEms(8);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	isChanged  = true;
				resumeName = editName.getText().toString();

				// Non-empty text shows the clear control and turns off ellipsizing; empty text
				// hides the control and sets truncation at the start.
				if (resumeName != null && resumeName.length() > 0) {
					editName.setEllipsize(null);
					((LinearLayout) editName.getParent()).getChildAt(1)
							.setVisibility(View.VISIBLE);
				} else {
					editName.setEllipsize(TextUtils.TruncateAt.START);
					((LinearLayout) editName.getParent()).getChildAt(1)
							.setVisibility(View.INVISIBLE);
				}
            }
        });
        editName.setHint("请输入简历名称");
        // setText runs the watcher, so the clear control already matches the stored name.
        editName.setText(resumeName);
        // Filling in the stored name is no edit.
        isChanged = false;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is always consumed here, either by asking to confirm discarding the edit or
		// by going back; any other key returns false.
		super.onKeyDown(keyCode, event);
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
		
		if (isChanged) {
			createQuitDialogWithMessage(
					"确定退出吗？修改的名称将不会被保存").show();
		} else {
			onBackPressed();
			
		}
		handled = true;
		}
		
		return handled;
	}
	

    

	private void modifyResumeName(String resumeName) {
		Log.e("out_", "ResumeName-->" + resumeName);
		// A null or non-matching name sends nothing and shows the warning instead.
		if (resumeName != null && resumeName.matches(resumeNameReg)) {
			try {
				BaseRequest request = createPIDRequest(ResumeAsyncTask.MODIFY_CV_NAME);
				request.setParam("resumeID", resumeID);
				request.setParam("resumeName", new String(resumeName.getBytes(), "UTF-8"));
				ResumeAsyncTask resumeTask = new ResumeAsyncTask(this);
				resumeTask.execute(request);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// refresh closes this dialog when the reply arrives.
			showDataLoadingDialog();
		} else
			createAlertMessage(getString(R.string.warning_resumename), null).show();
	}
	
	/**
	 * 处理修改简历名称的结果，成功后返回上一页
	 */
	@Override
	public void refresh(ViewCommonResponse viewCommonResponse) {
		super.refresh(viewCommonResponse);
		if (200 == viewCommonResponse.getHttpCode()) {
			switch (viewCommonResponse.getAction()) {
			case ResumeAsyncTask.MODIFY_CV_NAME: // 修改简历名字
				// Only message code 10200 closes the screen; in either case the server's message
				// is shown.
				if (10200 == viewCommonResponse.getMsgCode()) {
					setResult(RESULT_OK);
					onBackPressed();
				}
				
				showToast(viewCommonResponse.getMessage());
				break;
			}
		}
		ProgressDialogUtil.close();

	}

    /**
     * 清空修改的数据
     * @param view
     */
	public void onCleanTextClick(View view) {
		// Clears the first child of the clicked view's parent; when that child is editName, its
		// watcher then hides the clear control and marks the name changed.
		editContent = (EditText) ((LinearLayout) view.getParent())
				.getChildAt(0);
		editContent.setText(R.string.empty);

	}
}
