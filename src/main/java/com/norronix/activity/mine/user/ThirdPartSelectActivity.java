/*
 * Builds a list of partner accounts from two parallel string-array resources, shows each name in a
 * list, and on a tap opens the login screen with that entry's name and city code before finishing
 * itself. init fills listData before the adapter is created, and the adapter reads that same list
 * for its count, its items and each row's text. The two public keys are shared with the login
 * screen, which reads the extras stored under them.
 */
package com.norronix.activity.mine.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThirdPartSelectActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TitleBar titleBar;
	private ListView mLvThirdPartList;
	private ParselectAdaptor mParselectAdaptor;
	/**
	 * Each map holds one entry's city code and name under the two keys below; list indexes match
	 * the list view positions.
	 */
	private ArrayList<Map<String, String>> listData;
	/**
	 * Used both as map keys in listData and as the intent extra names that ThirdPartLoginActivity
	 * reads.
	 */
	public static final String LIST_NAME_KEY = "account_name";
	public static final String LIST_CODE_KEY = "account_city_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdpart_select);
		init();

		titleBar = (TitleBar) findViewById(R.id.login_activity_titlebar);
		titleBar.setWidgetClick(this);

		mLvThirdPartList = (ListView) findViewById(R.id.lv_thirdpart_list);
		mParselectAdaptor = new ParselectAdaptor();
		mLvThirdPartList.setAdapter(mParselectAdaptor);
		mLvThirdPartList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,ThirdPartLoginActivity.class);
		intent.putExtra(LIST_CODE_KEY, listData.get(position).get(LIST_CODE_KEY));
		intent.putExtra(LIST_NAME_KEY, listData.get(position).get(LIST_NAME_KEY));
		startActivity(intent);
		this.finish();
	}

	public void init() {
		String [] itemTitles = getResources().getStringArray(R.array.friend_account_list_item_title);
		String [] cityCodes = getResources().getStringArray(R.array.account_city_code);
		listData = new ArrayList<Map<String, String>>();
		
		// If either array is missing or their lengths differ, the list stays empty so no name is
		// paired with the wrong code; for example, 5 titles and 4 codes give an empty list.
		if(itemTitles == null || cityCodes == null || itemTitles.length != cityCodes.length){
			return;
		}
		
		for (int i = 0 ; i < itemTitles.length ; i++) {
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put(LIST_CODE_KEY, cityCodes[i]);
			itemMap.put(LIST_NAME_KEY, itemTitles[i]);
			listData.add(itemMap);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_leftbutton:
			finish();
			break;
		}
	}
	
	private class ParselectAdaptor extends BaseAdapter{

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its name text is reset; a new row is inflated
			// without a parent, which the InflateParams suppression covers.
			LayoutInflater mInflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.third_part_list_item, null);
			}
			TextView tvThirdPartName = (TextView) convertView.findViewById(R.id.tv_third_part_name);
			tvThirdPartName.setText(listData.get(position).get(LIST_NAME_KEY));
			return convertView;
		}
	}

}
