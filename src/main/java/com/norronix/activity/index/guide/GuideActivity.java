/*
 * Fills a ViewPager with a GuideAdapter built from three drawable ids in the order p1, p2, p3,
 * leaving page building to that adapter.
 */
package com.norronix.activity.index.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;

/**
 * 类描述：引导页（三页，最后一页有进入按钮）
 */
public class GuideActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		ViewPager viewPager = (ViewPager) findViewById(R.id.ViewPager);
		viewPager.setAdapter(new GuideAdapter(this, new int[] { R.drawable.p1, R.drawable.p2, R.drawable.p3 }));
	}
}
