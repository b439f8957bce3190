/*
 * Shows a company summary page whose only wired control is the title bar's left button, which
 * closes the activity.
 */
package com.norronix.activity.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.http.response.ViewCommonResponse;
import com.widget.TitleBar;

/**
 * 公司概览
 */
public class CompanySummaryActivity extends CommonActivity implements View.OnClickListener{
	public static final String INTENT_EID_KEY = "eid";
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_summary);
		initView();
		init();
	}
	
	public void init() {
		
	}
	
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.company_summary_activity_titlebar);
		titleBar.setWidgetClick(this);
	}

	@Override
	public void refresh(ViewCommonResponse vcr) {
		// Adds nothing to the inherited handling, since this screen sends no request of its own.
		super.refresh(vcr);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.company_summary, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			// Closes with finish() directly, so any onBackPressed override is bypassed.
			finish();
			break;

		default:
			break;
		}
	}

}
