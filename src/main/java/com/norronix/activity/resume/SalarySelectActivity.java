/*
 * Shows the salary options from dictionary type SALARY in a SimpleAdapter and returns the tapped
 * option's name to the caller under the "salary" extra with RESULT_OK. The list is read
 * synchronously in onCreate, with no progress dialog, and each tap finishes the screen with a
 * slide-down animation.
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

/**
 * 选取期望薪水
 */
public class SalarySelectActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Holds this activity. select uses it to set the result and finish.
     */
    private CommonActivity activity;
    private SimpleAdapter adapter;
    /**
     * Each row is a map with the single key "content", which the adapter binds to tv_city_name and
     * onItemClick reads back.
     */
    private ArrayList<HashMap<String, String>> data;
    private DictionaryDao dictionaryDao;
    private ListView mListView;


    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        dictionaryDao = htApplication.getOrmDateBaseHelper().getDictionaryDao();
        mListView = (ListView) findViewById(R.id.Lv_Cities);
        activity = this;
        TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
        tb.setWidgetClick(this);
        tb.getTitleText().setText("选择期望薪水");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes data directly, because the adapter was built on this same
                // list.
                HashMap<String, String> row = data.get(position);
                select(row.get("content"));
            }
        });
        data = getNamesFromParamers(dictionaryDao.findDictionaryByType("SALARY"));
        adapter = new SimpleAdapter(this, data,
                R.layout.layout_city_lv_city_item, new String[]{"content"},
                new int[]{R.id.tv_city_name}
        );
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e("debug", "id:" + id);
        switch (id) {
            // 返回按钮
            case R.id.titlebar_leftbutton:
                onBackPressed();
                slideOutToBottom(this);
                break;
            default:
                break;
        }
    }

    // 将参数名称转换为列表数据
    private ArrayList<HashMap<String, String>> getNamesFromParamers(List<Paramers> paras) {
        // Returns null, not an empty list, when paras is null. Otherwise it builds one map per
        // Paramers in the same order, so three dictionary entries give three rows.
        ArrayList<HashMap<String, String>> names = null;
        if (paras != null) {
            names = new ArrayList<HashMap<String, String>>(paras.size());
            for (int i = 0; i < paras.size(); i++) {
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("content", paras.get(i).getName());
                names.add(row);
            }
            return names;
        }
        return names;
    }

    // 选择一个薪水后的操作
    public void select(String name) {
        Log.e("selected  salary", "" + name);
        Intent mIntent = new Intent();
        mIntent.putExtra("salary", name);
        // 设置结果，并进行传送
        activity.setResult(CommonActivity.RESULT_OK, mIntent);
        activity.finish();
        slideOutToBottom(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the screen with no result set, so the caller sees no salary, and
        // then the slide-down exit plays.
        super.onBackPressed();
        slideOutToBottom(this);
    }

}
