/*
 * A clickable tab header built from an inflated layout. Its title is read once from XML, and
 * selected and unselected flip its color and arrow.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.jobhunting.R;

/**
 * 下拉面板的标签头：标题（R.styleable.DropTab 的 tv_title）加箭头。选中时箭头朝上、文字变色。
 */
public class DropDownTab extends LinearLayout {

	private TextView tvTitle;
	private ImageView imgArrow;

	public DropDownTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view lets findViewById on the tab itself reach the title and arrow.
		LayoutInflater.from(context).inflate(R.layout.layout_dorpdown_tab, this, true);
		tvTitle = (TextView) findViewById(R.id.Tv_Tab_Title);
		imgArrow = (ImageView) findViewById(R.id.img_arrow);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropTab);
		CharSequence title = a.getText(R.styleable.DropTab_tv_title);
		// The text is read before the array is recycled. A missing tv_title gives null, which
		// shows as an empty title.
		a.recycle();
		tvTitle.setText(title);
	}

	/**
	 * 监听设在标签自身上，v.getId() 即标签在布局中的 id
	 */
	public void setWidgetClickListenner(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void selected() {
		// selected and unselected always change the flag, the color and the arrow together, so the
		// three never disagree.
		setSelected(true);
		tvTitle.setTextColor(getResources().getColor(R.color.tab_selected));
		imgArrow.setImageResource(R.drawable.tab_arrow_up);
	}

	public void unselected() {
		setSelected(false);
		tvTitle.setTextColor(getResources().getColor(R.color.tab_unselected));
		imgArrow.setImageResource(R.drawable.tab_arrow_down);
	}
}
