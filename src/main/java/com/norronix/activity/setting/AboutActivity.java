/*
 * Shows the app version on the about screen; the title bar's left button goes back, and the
 * company summary row opens its own screen.
 */
package com.norronix.activity.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.widget.TitleBar;

/**
 * 关于我们：显示版本号，公司概况一栏进入 CompanySummaryActivity。
 */
public class AboutActivity extends CommonActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		titleBar = (TitleBar) findViewById(R.id.about_activity_titlebar);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(getAppVersionName(this));
		// The activity is the title bar's click listener, but onClick reacts only to the left
		// button, so other title bar widgets do nothing here.
		titleBar.setWidgetClick(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		// Returning true makes the about menu appear.
		return true;
	}

	/**
	 * The company summary row calls this through android:onClick in activity_about.
	 */
	public void onCompanySummaryClick(View v) {
		moveToByClass(CompanySummaryActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		}
	}
}
