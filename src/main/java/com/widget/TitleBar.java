/*
 * A title bar inflated from its layout and configured once from XML attributes. After that, only
 * the shared click listener and the title view are exposed, so callers change the title through
 * getTitleText.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronix.jobhunting.R;

/**
 * 标题栏：左侧返回按钮、居中标题、右侧按钮。XML 属性见 R.styleable.TitleBar：
 * left_button_visible / right_button_visible（默认左显示、右隐藏）、title、right_button_title。
 */
public class TitleBar extends RelativeLayout {

	private ImageButton leftButton;
	private TextView titleText;
	private TextView rightButton;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this, true);
		// Attached inflation lets these lookups on the bar itself find the layout's children.
		leftButton = (ImageButton) findViewById(R.id.titlebar_leftbutton);
		titleText = (TextView) findViewById(R.id.titlebar_title);
		rightButton = (TextView) findViewById(R.id.titlebar_rightbutton);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		boolean leftVisible = a.getBoolean(R.styleable.TitleBar_left_button_visible, true);
		boolean rightVisible = a.getBoolean(R.styleable.TitleBar_right_button_visible, false);
		CharSequence title = a.getText(R.styleable.TitleBar_title);
		CharSequence rightTitle = a.getText(R.styleable.TitleBar_right_button_title);
		// All four values are read before recycling, because the array may not be used after
		// recycle.
		a.recycle();

		// 隐藏的按钮仍占位，标题保持居中
		leftButton.setVisibility(leftVisible ? View.VISIBLE : View.INVISIBLE);
		rightButton.setVisibility(rightVisible ? View.VISIBLE : View.INVISIBLE);
		// An absent title or right label leaves the layout's own text in place instead of clearing
		// it.
		if (title != null) {
			titleText.setText(title);
		}
		if (rightTitle != null) {
			rightButton.setText(rightTitle);
		}
	}

	/**
	 * 左右按钮的点击监听；调用方按 v.getId()（titlebar_leftbutton / titlebar_rightbutton）区分
	 */
	public void setWidgetClick(View.OnClickListener listener) {
		// One listener serves both buttons, and setting it again replaces it on both.
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	/**
	 * 标题文字控件
	 */
	public TextView getTitleText() {
		return titleText;
	}
}
