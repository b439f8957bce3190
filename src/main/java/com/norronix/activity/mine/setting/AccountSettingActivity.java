/*
 * Shows the account setting labels from a string array and opens the matching edit screen when a
 * row is tapped. Only the title bar's left button is handled, and it acts as back.
 */
package com.norronix.activity.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.widget.TitleBar;

/**
 * 账号设置：列出 account_setting_list_item，依次进入修改邮箱、修改手机号、修改密码。
 */
public class AccountSettingActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TitleBar titleBar;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		titleBar = (TitleBar) findViewById(R.id.account_setting_titlebar);
		listView = (ListView) findViewById(R.id.account_setting_titlebar_listview);
		// Positions follow the order of the label array: email, mobile, password.
		listView.setAdapter(new AccountSettingListAdpater(getResources().getStringArray(R.array.account_setting_list_item), this));
		listView.setOnItemClickListener(this);
		// The activity handles title bar clicks itself; only titlebar_leftbutton is acted on.
		titleBar.setWidgetClick(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond 2 do nothing, so a label added to the array needs its own case here.
		switch (position) {
		case 0:
			moveToByClass(ModifyEmailActivity.class);
			break;
		case 1:
			moveToByClass(ModifyMobileActivity.class);
			break;
		case 2:
			moveToByClass(ModifyPwdActivity.class);
			break;
		}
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
