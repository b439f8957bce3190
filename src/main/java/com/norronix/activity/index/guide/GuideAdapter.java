/*
 * Pager adapter that builds one guide page per drawable resource id in the array given to it. Each
 * page inflates a layout with a background image and an enter button. The button is visible only
 * on the page at position 2, where clicking it opens the tabbed home screen and finishes the
 * hosting activity. Pages are added to and removed from the pager's container as the pager
 * requests them.
 */
package com.norronix.activity.index.guide;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.TabsActivity;
import com.norronix.jobhunting.R;

/**
 * 引导页数据适配器
 */
public class GuideAdapter extends PagerAdapter {

	private int[]				splashs;
	private View				currentView;
	private Context			context;
	private LayoutInflater	layoutInflater;
	public CommonActivity	activity;

	public GuideAdapter(CommonActivity activity, int[] splash) {
		splashs = splash;
		this.activity = activity;
		context = activity;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null array gives a pager with no pages.
		return splashs == null ? 0 : splashs.length;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each check stores the candidate object in currentView before comparing it with the view.
		currentView = (View) object;
		return view.equals(currentView);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is inflated without a parent and then inserted at index 0 of the container by
		// hand.
		View view = layoutInflater.inflate(R.layout.layout_guide, null);
		ImageView img = (ImageView) view.findViewById(R.id.img_splash);
		Button btnEnter = (Button) view.findViewById(R.id.Btn_ToMain);
		// 为每一次滑动设置背景
		img.setBackgroundResource(splashs[position]);

		container.addView(view, 0);

		// 最后一页绑定一个空的点击事件
		if (position == splashs.length - 1) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		// 滑动到第三张时显示进入按钮
		if (position == 2) {
			view.findViewById(R.id.Btn_ToMain).setVisibility(View.VISIBLE);

			btnEnter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 moveToIndex();
				}
			});
		} else {
			// 其他页面隐藏进入按钮
			view.findViewById(R.id.Btn_ToMain).setVisibility(View.INVISIBLE);
		}

		return view;
	}

	// 跳转至首页
	private void moveToIndex() {
		Intent intent = new Intent(activity, TabsActivity.class);
		intent.setAction(TabsActivity.ACTION_NO_NEW);
		activity.startActivity(intent);
		activity.slideInFromRightAndFadeIn(activity);
		activity.finish();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned for this position.
		container.removeView((View) object);
	}

}
