/*
 * A list footer row with one inflated content view whose progress bar, no-more icon and label are
 * switched by four state methods. Each state method sets every child it relies on, so the states
 * can be entered in any order.
 */
package com.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norronix.jobhunting.R;

/**
 * 列表底部：加载中、没有更多、隐藏、空白。getState() 在 finish() 之前为 0，之后为 1，
 * 调用方据此只提示一次“没有更多”；gone() / loading() / blank() 都回到 0。
 */
public class BottomView extends LinearLayout {

	private ProgressBar progress;
	private TextView tvLoading;
	private ImageView ivNoMore;
	private View content;
	private int state = 0;

	public BottomView(Context context) {
		super(context);
		// Inflating against this parent without attaching gives the content this layout's params,
		// and addView then attaches it once.
		content = LayoutInflater.from(context).inflate(R.layout.layout_loading_bottom, this, false);
		addView(content);
		progress = (ProgressBar) content.findViewById(R.id.Progress);
		tvLoading = (TextView) content.findViewById(R.id.Tv_Loading);
		ivNoMore = (ImageView) content.findViewById(R.id.iv_no_more);
	}

	/**
	 * 正在加载
	 */
	public void loading() {
		state = 0;
		content.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		ivNoMore.setVisibility(View.GONE);
		tvLoading.setText(R.string.append_loading_label);
	}

	/**
	 * 没有更多数据
	 */
	public void finish() {
		state = 1;
		content.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		ivNoMore.setVisibility(View.VISIBLE);
		tvLoading.setText(R.string.data_loading_nothing);
	}

	/**
	 * 隐藏内容
	 */
	public void gone() {
		state = 0;
		// Only the content is hidden. The children keep their last visibility, which the other
		// state methods always reset.
		content.setVisibility(View.GONE);
	}

	/**
	 * 加载出错后留一行空白
	 */
	public void blank() {
		state = 0;
		content.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		ivNoMore.setVisibility(View.GONE);
		tvLoading.setText(R.string.empty);
	}

	public int getState() {
		return state;
	}
}
