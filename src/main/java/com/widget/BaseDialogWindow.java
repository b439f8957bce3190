/*
 * An AlertDialog styled with FullHeightDialog whose whole content is a view the caller builds
 * beforehand; the constructor only stores that view, and onCreate attaches it.
 */
package com.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norronix.jobhunting.R;

/**
 * BaseDialog.Builder 生成的对话框，内容为 basedialog_layout
 */
public class BaseDialogWindow extends AlertDialog {

	private View contentView;

	public BaseDialogWindow(Context context, View contentView) {
		super(context, R.style.FullHeightDialog);
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 用自己的布局替换 AlertDialog 的默认内容
		setContentView(contentView);
	}
}
