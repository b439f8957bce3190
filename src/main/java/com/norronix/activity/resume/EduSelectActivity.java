/*
 * Shows education levels from the dictionary table as a list, returns the tapped name to the
 * caller under the result extra "edu", and closes with a slide-down animation. onCreate loads the
 * rows through DictionaryDao and maps each one to a single "content" key; the SimpleAdapter binds
 * that key to the row text, and the item listener reads it back. The title bar's left button and
 * the back key leave without calling setResult here.
 */
package com.norronix.activity.resume;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.jobhunting.R;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CutPasteId")
public class EduSelectActivity extends CommonActivity implements
		View.OnClickListener {
	public static final String MATE_NAME = "city";
	public static final String IS_HAVE_UNLIMIT = "is_have_unlimit";
	private ListView mListView;
	private ArrayList<HashMap<String, String>> data;
	private SimpleAdapter adapter;
	private CommonActivity activity;
	private DictionaryDao dictionaryDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		dictionaryDao = htApplication.getOrmDateBaseHelper()
				.getDictionaryDao();

		mListView = (ListView) findViewById(R.id.Lv_Cities);
		activity = this;
		TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
		tb.setWidgetClick(this);
		tb.getTitleText().setText("选择最高学历");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes data directly, in the same order the adapter was built from.
				HashMap<String, String> row = data.get(position);
				select(row.get("content"));

			}
		});
		// 对list集合进行初始化
		data = getNamesFromParamers(dictionaryDao.findDictionaryIncludeUnlimitByType("EDUCATION"));

		adapter = new SimpleAdapter(this, // 上下文
				data, // 集合
				R.layout.layout_city_lv_city_item, // 生成的视图元素
				new String[] { "content" }, // String对应map的key
				new int[] { R.id.tv_city_name });// int数组,对应每个元素
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Log.e("debug", "id:" + id);
		switch (id) {
		case R.id.titlebar_leftbutton:
			onBackPressed();

			slideOutToBottom(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Wraps each name in its own map under "content", the key that both the adapter and the item
	 * listener use; a null list gives null and an empty list gives an empty one.
	 */
	private ArrayList<HashMap<String, String>> getNamesFromParamers(
			List<Paramers> paras) {
		ArrayList<HashMap<String, String>> names = null;
		if (paras != null) {
			names = new ArrayList<HashMap<String, String>>(paras.size());
			for (int i = 0; i < paras.size(); i++) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("content", paras.get(i).getName());
				names.add(row);
			}
			return names;
		} else {
			return names;
		}

	}

	/**
	 * The result is set before finish so the caller receives RESULT_OK with the chosen name under
	 * "edu".
	 */
	public void select(String name) {
		Log.e("selected  edu", "" + name);
		Intent mIntent = new Intent();
		mIntent.putExtra("edu", name);
		// 设置结果，并进行传送
		activity.setResult(RESULT_OK, mIntent);
		activity.finish();
		slideOutToBottom(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Adds the slide-down exit animation to the default back handling; the title bar's back button
	 * also goes through here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		slideOutToBottom(this);
	}

}
