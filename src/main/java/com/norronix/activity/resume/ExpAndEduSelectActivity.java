/*
 * Lets the user pick either work experience or highest education from dictionary entries,
 * depending on the launching intent's action, with a "no limit" entry placed first. onCreate sets
 * the title from that action, shows a progress dialog, and starts a thread that posts a delayed
 * message to a handler created on the main thread. The handler then runs initData, which queries
 * DictionaryDao, builds the list adapter and closes the dialog. Back handling uses a slide-right
 * exit for the search action and a slide-down exit otherwise.
 */
package com.norronix.activity.resume;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.local.FsFunctionsAdapter;
import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.jobhunting.R;
import com.norronix.util.ProgressDialogUtil;
import com.model.db.Function;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

//选择工作经验和学历
public class ExpAndEduSelectActivity extends CommonActivity implements View.OnClickListener {
	public static final String ACTION_SELECT_EDUCATION="com.norronix.jobhunting.select_education";
	public static final String ACTION_SELECT_EXPERIENCE="com.norronix.jobhunting.select_experience";	
	public static final int SELECT_INDUDTRY_CODE = 28;
	public static final int SELECT_SUB_PROPERTY = 8;
	public static final int  SELECT_FUNCTION_CODE= 18;
	private ListView lvProperty;
	public FsFunctionsAdapter fsFunctionsAdapter;
	//区分选择工作经验还是最高学历
	private String action=null;
	List<Function> parentFunctions;
	private LayoutInflater layoutInflater;
	private String[] datas;
	private DictionaryDao dictionaryDao;
	private List<Paramers> paraList;
	private BaseAdapter myAdapter;
	private Handler dataHandler;

	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exp_edu);
		lvProperty = (ListView) findViewById(R.id.Lv_data);
		Intent intent = getIntent();
		action = intent.getAction();
		TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
		tb.setWidgetClick(this);
		TextView title=tb.getTitleText();
		// action is dereferenced directly, so the screen must be started with an action set; an
		// action that matches neither constant leaves the title unchanged.
		if (action.equals(ACTION_SELECT_EXPERIENCE)) {
		    title.setText("选择工作经验");
		}else if (action.equals(ACTION_SELECT_EDUCATION)) {
		    title.setText("选择最高学历");
		}
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dictionaryDao = htApplication.getOrmDateBaseHelper().getDictionaryDao();
		
		lvProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Created on the main thread in onCreate, so its messages run on the UI thread, where
		// initData may touch the list view.
		dataHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Only this message code starts the load; it matches the code sent by the
				// background thread below.
				if (msg.what == 518)
					initData();
			};

		};
		ProgressDialogUtil.show(this, "", "数据加载中．．．", true, true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The thread only schedules the message; the one-second delay is counted on the
				// handler's queue, and the dictionary query itself runs on the main thread in
				// initData.
				dataHandler.sendEmptyMessageDelayed(518, 1000);
			}
		}).start();

	}
	/**
	 * Builds a fresh paraList for the chosen type, puts the no-limit entry first, and turns the
	 * names into a string array for an ArrayAdapter bound to the item text view; an unmatched
	 * action builds nothing but still closes the dialog.
	 */
	private void initData() {
		    if (action.equals(ACTION_SELECT_EXPERIENCE)) {
				paraList =new ArrayList<Paramers>();
				paraList.addAll(dictionaryDao.findDictionaryByType("PERIOD_OF_WORK"));
				insertUnlimit();
				myAdapter = new ArrayAdapter<String>(this, R.layout.layout_parame_item, R.id.tv_p_item, getNamesFromParamers(paraList));
		    	lvProperty.setAdapter(myAdapter);
			}else if (action.equals(ACTION_SELECT_EDUCATION)) {
				paraList =new ArrayList<Paramers>();
				paraList.addAll(dictionaryDao.findDictionaryByType("EDUCATION"));
				insertUnlimit();
				myAdapter = new ArrayAdapter<String>(this, R.layout.layout_parame_item, R.id.tv_p_item, getNamesFromParamers(paraList));
				lvProperty.setAdapter(myAdapter);	
			}
		    ProgressDialogUtil.close();
	}
	
	/**
	 * Copies the names in list order; null input gives null.
	 */
	private String[] getNamesFromParamers(List<Paramers> paras) {
		String[] names = null;
		if (paras != null) {
			names = new String[paras.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = paras.get(i).getName();
			}
			return names;
		} else {
			return names;
		}

	}
	
	/**
	 * Inserts at index 0, so the no-limit entry is always first; for example, three dictionary
	 * rows become four with it on top. paraList must already exist when this runs.
	 */
	private void insertUnlimit() {
		Paramers unlimit = new Paramers();
		unlimit.setId("");
		unlimit.setName("不限");
		unlimit.setPinyin("buxian");
		paraList.add(0, unlimit);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Log.e("debug", "id:" + id);
		switch (id) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
           // Repeats the same animation choice that onBackPressed made, after it returns.
           if("SEARCH_SELECT_ITEM".equals(action)){
			slideOutToRight(this);
		}else{
			slideOutToBottom(this);
		}
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The search action string picks a sideways exit; any other action, including the two
		// selection actions, slides down.
		if("SEARCH_SELECT_ITEM".equals(action)){
			slideOutToRight(this);
		}else{
			slideOutToBottom(this);
		}
	}

}
