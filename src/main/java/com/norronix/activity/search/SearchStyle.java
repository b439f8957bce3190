/*
 * Lets the user type a keyword or tap a saved one, then either hands the keyword back to the map
 * screen or opens the result list. onCreate wires the search box, the buttons, the history list
 * and its footer. onResume rebuilds the history from the "keywordhistory" preferences every time
 * the screen shows. Typed searches and tapped entries both end in search(), which picks the target
 * from the intent extra that started this screen.
 */
package com.norronix.activity.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.map.MapSearchActivity;
import com.norronix.jobhunting.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关键字搜索：输入关键字，或点选 "keywordhistory" 中的搜索历史（由 SearchResultActivity 写入，
 * 每条为 关键字\022地区码\022约N个职位，值为其序号 0..19）。
 * 从 MapSearchActivity 打开时（activity_src）以 RESULT_OK 返回 keyword，否则打开 SearchResultActivity。
 */
public class SearchStyle extends CommonActivity implements View.OnClickListener {

    public static final String KEYWORD_HISTORY = "keywordhistory";

    private EditText etSearch;

    private ListView historyList;

    private View footView;

    /**
     * One entry per shown row, each holding the split fields of one preference key: [0] keyword,
     * [1] area code, [2] count text. showHistories clears and refills this same list, and the
     * adapter reads it directly.
     */
    private List<String[]> histories = new ArrayList<String[]>();

    private BaseAdapter historyAdapter;

    private SharedPreferences keyWordPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_style);
        keyWordPreference = getSharedPreferences(KEYWORD_HISTORY, MODE_PRIVATE);
        etSearch = (EditText) findViewById(R.id.Et_Search);
        // The keyboard's search action runs the same search as the search button; any other IME
        // action returns false, so the default handling still happens.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Typed searches carry no area code, so null goes on as the area code.
                    search(etSearch.getText().toString().trim(), null);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_btn_serch).setOnClickListener(this);
        findViewById(R.id.search_btn_clear).setOnClickListener(this);
        findViewById(R.id.search_btn_text).setOnClickListener(this);
        findViewById(R.id.search_activity_hot_search_bar).setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.search_history_list);
        footView = getLayoutInflater().inflate(R.layout.search_style_footview, null);
        footView.setOnClickListener(this);
        // The footer is added as not selectable, so it never reaches the item listener and item
        // positions 0..n-1 index histories directly; its clicks go to onClick instead.
        historyList.addFooterView(footView, null, false);
        historyAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return histories.size();
            }

            @Override
            public Object getItem(int position) {
                return histories.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.search_style_list_item, null);
                }
                String[] fields = histories.get(position);
                ((TextView) convertView.findViewById(R.id.search_text)).setText(fields[0]);
                ((TextView) convertView.findViewById(R.id.Tv_count)).setText(fields[2]);
                return convertView;
            }
        };
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] fields = histories.get(position);
                // A tapped entry searches again with its saved area code.
                search(fields[0], fields[1]);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading here rather than in onCreate keeps the list current after returning from
        // another screen.
        showHistories();
    }

    /**
     * 按保存的序号排列历史，空键略过
     */
    @SuppressWarnings("unchecked")
    private void showHistories() {
        Map<String, Integer> entrySlots = (Map<String, Integer>) keyWordPreference.getAll();
        String[] entriesBySlot = new String[20];
        // Each value is a slot number, so putting each key at its slot sorts the list: a key at
        // slot 0 comes before one at slot 3, whatever order getAll yields. If two keys share a
        // slot, the key iterated later replaces the other.
        for (String key : entrySlots.keySet()) {
            entriesBySlot[entrySlots.get(key)] = key;
        }
        histories.clear();
        for (String key : entriesBySlot) {
            if (key != null && key.trim().length() > 0) {
                // Each key is split on the separator character into the fields that getView and
                // the item listener read.
                histories.add(key.split(String.valueOf('\022')));
            }
        }
        historyAdapter.notifyDataSetChanged();
        // With no history, the list title and the clearing footer are hidden together.
        int visible = histories.size() == 0 ? View.GONE : View.VISIBLE;
        findViewById(R.id.search_list_title).setVisibility(visible);
        footView.setVisibility(visible);
    }

    private void search(String keyword, String areaCode) {
        // An empty trimmed keyword stops here with a toast; nothing is opened or returned.
        if (keyword.length() == 0) {
            showToast("请输入关键字");
            return;
        }
        // When the map search screen started this one, the keyword goes back as the result and the
        // area code is dropped.
        if (MapSearchActivity.ACTIVITY_NAME.equals(getIntent().getStringExtra(MapSearchActivity.ACTIVITY_SRC))) {
            Intent data = new Intent();
            data.putExtra(MapSearchActivity.KEYWORDS, keyword);
            setResult(RESULT_OK, data);
            onBackPressed();
            return;
        }
        SearchParamer searchParamer = new SearchParamer();
        searchParamer.setName(keyword);
        searchParamer.setAreaCode(areaCode);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.INTENT_SEARCH_PARAMS, searchParamer);
        intent.putExtra(SearchResultActivity.IS_STYLE_SEARCH, true);
        moveToByIntent(intent);
        // This screen is finished once the result screen has started, so it does not stay on the
        // back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn_serch:
            search(etSearch.getText().toString().trim(), null);
            break;
        case R.id.search_btn_clear:
            etSearch.setText("");
            break;
        case R.id.search_btn_text:
            onBackPressed();
            break;
        case R.id.search_activity_hot_search_bar:
            moveToByClass(HotSearchActivity.class);
            break;
        // The footer set up in onCreate is the only other view with this listener, so its click
        // lands here; every saved entry is wiped and the list is rebuilt empty.
        default:
            // 底部"清除搜索历史"
            keyWordPreference.edit().clear().commit();
            showHistories();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Every back path, including the back button in onClick and the map-return case, comes
        // through here, so the slide-out animation runs each time.
        super.onBackPressed();
        slideOutToBottom(this);
    }
}
