/*
 * PagerAdapter that shows one ImageView page per bitmap and gives every image the same click
 * listener. Each page view is itself the key returned by instantiateItem, and isViewFromObject
 * compares by identity. setBitmaps followed by its notifyDataSetChanged rebuilds every page,
 * because getItemPosition always returns POSITION_NONE.
 */
package com.norronix.activity.index;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norronix.jobhunting.R;

import java.util.List;

/**
 * 首页头图适配器，每张图片一页
 */
public class IndexImageAdapter extends PagerAdapter {

	private List<Bitmap> bitmaps;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;

	public IndexImageAdapter(Context context, List<Bitmap> bitmaps, View.OnClickListener clickListener) {
		this.bitmaps = bitmaps;
		this.clickListener = clickListener;
		inflater = LayoutInflater.from(context);
	}

	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The bitmap list must not be null; an empty list shows no pages.
		return bitmaps.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false and then added below, since ViewPager expects
		// instantiateItem to add the view it returns.
		View view = inflater.inflate(R.layout.layout_index_image, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.index_image_view);
		imageView.setImageBitmap(bitmaps.get(position));
		// All pages share one listener, which receives the tapped ImageView rather than a page
		// index.
		imageView.setOnClickListener(clickListener);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view instantiateItem returned, keeping the container in step with
		// ViewPager's page cache.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 图片重新加载后所有页面重建
		return POSITION_NONE;
	}
}
