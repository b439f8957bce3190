/*
 * Hosts the five main screens as TabHost tabs, each launching its activity from an Intent under a
 * custom icon-and-label indicator. The TabHost is kept in a static field so other screens can
 * switch tabs through setCurrenttab without a reference to this activity. Tab indexes follow the
 * order of the addTab calls: 0 home, 1 map, 2 search, 3 mine, 4 settings.
 */
package com.norronix.activity.index;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norronix.activity.mine.MineActivity;
import com.norronix.activity.map.MapSearchActivity;
import com.norronix.activity.search.SearchActivity;
import com.norronix.activity.setting.SettingActivity;
import com.norronix.jobhunting.R;

/**
 * 类描述：主界面的五个标签页（首页、附近、搜索、我的、设置）
 */
@SuppressWarnings("deprecation")
public class TabsActivity extends TabActivity {
	/** 普通进入主界面（无新消息） */
	public static final String ACTION_NO_NEW = "com.norronix.jobhunting.tabs_no_new";

	/**
	 * Static and assigned in onCreate; before that, setCurrenttab does nothing.
	 */
	private static TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_host);
		tabHost = getTabHost();
		addTab("work", R.string.tab_menu_work, R.drawable.tab_home_selector, IndexActivity.class);
		addTab("location", R.string.tab_menu_loction, R.drawable.tab_loc_selector, MapSearchActivity.class);
		addTab("search", R.string.tab_menu_search, R.drawable.tab_search_selector, SearchActivity.class);
		addTab("mine", R.string.tab_menu_mine, R.drawable.tab_me_selector, MineActivity.class);
		addTab("setup", R.string.tab_menu_setup, R.drawable.tab_setup_selector, SettingActivity.class);
	}

	/**
	 * tag names the tab in TabHost; label and icon are resource ids put into the inflated
	 * indicator view.
	 */
	private void addTab(String tag, int label, int icon, Class<?> cls) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_main_nav, null);
		((ImageView) indicator.findViewById(R.id.tab_menu_icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tab_menu_label)).setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, cls)));
	}

	/** 切换到指定标签页 */
	public static void setCurrenttab(int index) {
		if (tabHost != null) {
			tabHost.setCurrentTab(index);
		}
	}

	/** 显示或隐藏底部标签栏 */
	public void showTabHost(boolean show) {
		// Hides or shows the tab widget found by android.R.id.tabs; GONE also gives up its space
		// to the tab content.
		findViewById(android.R.id.tabs).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
