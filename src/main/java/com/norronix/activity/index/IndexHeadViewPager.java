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
 * 调用方经 setOnPageChangeListener 设的监听（可为 null）另外转发，不影响圆点。
 */
public class IndexHeadViewPager extends ViewPager {

	private View headView;
	private OnPageChangeListener outListener;

	public IndexHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
				if (outListener != null) {
					outListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (outListener != null) {
					outListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (outListener != null) {
					outListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		outListener = listener;
	}

	/**
	 * 设置头图适配器；headView 是包含圆点容器 image_index_dot 的头布局
	 */
	public void setMyAdapter(PagerAdapter adapter, View headView) {
		this.headView = headView;
		setAdapter(adapter);
		selectDot(getCurrentItem());
		// 调用方可能在此之后才重建圆点
		post(new Runnable() {
			@Override
			public void run() {
				selectDot(getCurrentItem());
			}
		});
	}

	private void selectDot(int position) {
		if (headView == null) {
			return;
		}
		LinearLayout dots = (LinearLayout) headView.findViewById(R.id.image_index_dot);
		if (dots == null || dots.getChildCount() == 0) {
			return;
		}
		int current = position % dots.getChildCount();
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setSelected(i == current);
		}
	}
}
