/*
 * ViewPager that keeps a row of dot views in step with the current page. Its own page-change
 * listener is set once in the constructor, and setOnPageChangeListener is overridden to drop
 * whatever is passed. setMyAdapter must run before any page change, since selectDot reads
 * headView.
 */
package com.norronix.activity.index;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norronix.jobhunting.R;

/**
 * 首页头图翻页。页码变化时选中 headView 里 image_index_dot 中对应的圆点；
 * 首页经 setOnPageChangeListener 传入的 null 不替换圆点的监听。
 */
public class IndexHeadViewPager extends ViewPager {

	private View headView;

	public IndexHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls the superclass setter directly because the overridden setter below drops every
		// listener.
		super.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * Ignores any listener passed in, null or not, so the dot listener set in the constructor
	 * stays in place.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
	}

	/**
	 * 设置头图适配器；headView 是包含圆点容器 image_index_dot 的头布局
	 */
	public void setMyAdapter(PagerAdapter adapter, View headView) {
		this.headView = headView;
		setAdapter(adapter);
		// 调用方在此之后才重建圆点
		post(new Runnable() {
			@Override
			public void run() {
				selectDot(getCurrentItem());
			}
		});
	}

	private void selectDot(int position) {
		LinearLayout dots = (LinearLayout) headView.findViewById(R.id.image_index_dot);
		// Selects only the dot whose index equals the page, e.g. page 2 selects the third dot; a
		// page past the dot count selects none.
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setSelected(i == position);
		}
	}
}
