/*
 * Builds the job search screen, with a keyword box, area, industry and function filters, and a
 * list of past searches read from the "search_history" shared preferences. Each filter opens a
 * picker with startActivityForResult. onActivityResult then stores the returned code in areaCode,
 * industryCode or functionCode and shows the returned name. Both the search button and a history
 * tap build a SearchParamer and open SearchResultActivity with it under "intent_search". History
 * is reloaded on every onResume and, through the listener registered in onCreate, whenever the
 * preferences change; onDestroy removes that listener.
 */
package com.norronix.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.city.CityActivity;
import com.norronix.activity.index.TabsActivity;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.util.ActivityUtils;
import com.model.db.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends CommonActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Of
     * these, only SELECT_AREA, SELECT_INDUSTRY and SELECT_FUNCTION are used here.
     */
    public static final int SELECT_AREA = 18;

    public static final int SELECT_INDUSTRY = 19;

    public static final int SELECT_FUNCTION = 20;

    public static final int SELECT_EXPERIENCE = 21;

    public static final int SELECT_EDUCATION = 22;

    public static final int SELECT_SALARY = 23;

    public static final String SEARCHHISTORY = "search_history";

    /**
     * Number of history slots: getSearchHistories sizes its slot array to this, and the adapter
     * never shows more rows than this.
     */
    public static final int HISTORY_COUNT = 20;

    private static final String TAG = "SearchActivity";

    /**
     * Separator between the fields of one history key, which are the keyword, area code, industry
     * code, function code and result count, in that order.
     */
    public static final char SPLITOR = 0x12;

    private EditText content;

    private ImageView clearBtn;

    private Button clear_button;

    SharedPreferences historyShared;

    private BaseAdapter myAdapter;

    private ListView historyList;

    /**
     * Raw history keys in slot order. showHistories holds the matching display records at the same
     * indexes, and a row tap reads the raw key by position.
     */
    private List<String> searchHistories = new ArrayList<String>();

    private List<HistoryRecord> showHistories = new ArrayList<SearchActivity.HistoryRecord>();

    /**
     * Starts empty; init replaces it with the code of the city returned by getUsableCity.
     */
    private String areaCode="";

    private String industryCode="";

    private String functionCode="";

    /**
     * Updated with the trimmed input on every text change, so search sends the latest keyword. It
     * stays null if nothing has been typed.
     */
    private String keyWord;

    /**
     * Position of the last tapped history row, read back from the row's tag.
     */
    private int currentPositon;

    private Button search_button;

    private TextView tv_norecord;

    /**
     * Set when a filter row is tapped, so onActivityResult knows which TextView gets the returned
     * name.
     */
    private TextView areaView;

    private TextView industryView;

    private TextView functionView;

    private TextView textContent;

    private TextView tv_area;

    private RegionDao regionDao;
    private FunctionDao functionDao;
    private DictionaryDao dictionaryDao;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        historyShared = getSharedPreferences(SEARCHHISTORY, MODE_PRIVATE);
        historyShared.registerOnSharedPreferenceChangeListener(this);
        regionDao=htApplication.getOrmDateBaseHelper().getRegionDao();
        functionDao=htApplication.getOrmDateBaseHelper().getFunctionDao();
        dictionaryDao=htApplication.getOrmDateBaseHelper().getDictionaryDao();
        init();
    }

    public void init() {
        search_button = (Button) findViewById(R.id.search_button);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        clear_button = (Button) findViewById(R.id.clear_button);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored and in-memory history, then hides the clear button since
                // nothing is left to clear.
                clearSearchRecord();
                clear_button.setVisibility(View.GONE);
            }
        });
        clearBtn = (ImageView) findViewById(R.id.search_btn_clear);
        clearBtn.setClickable(true);
        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                content.setText(R.string.empty);
            }
        });

        content = (EditText) findViewById(R.id.search_content);
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The clear icon is visible only when the trimmed text is non-empty, so input made
                // only of spaces keeps it hidden.
                keyWord = content.getText().toString().trim();
                if (keyWord != null && !"".equals(keyWord)) {
                    clearBtn.setVisibility(View.VISIBLE);
                   
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        tv_norecord = (TextView) findViewById(R.id.tv_norecord);
        LinearLayout layout=(LinearLayout) findViewById(R.id.filter_area);
        // The area filter's first child is the label for the chosen area; onItemClick later takes
        // the same child as the target for the area result.
        tv_area=(TextView) layout.getChildAt(0);
        City c=getUsableCity();
        tv_area.setText(c.getName());
        areaCode=c.getCode();
        historyList = (ListView) findViewById(R.id.search_history_list);
        myAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Caps the row count at HISTORY_COUNT; for example, 25 keys would still give 20
                // rows.
                return (searchHistories.size() <= HISTORY_COUNT) ? searchHistories.size() : HISTORY_COUNT;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Inflates a new row on every call instead of reusing convertView, so each row
                // gets fresh text and its own click listener.
                convertView = getLayoutInflater().inflate(R.layout.search_list_item, null);
                LinearLayout ll_view = (LinearLayout) convertView;
                LinearLayout item = (LinearLayout) ll_view.getChildAt(0);
                TextView tv = (TextView) item.getChildAt(0);
                // The row's first line shows the readable summary built in getSearchHistories, and
                // the second shows the stored result count.
                tv.setText(showHistories.get(position).params);
                item = (LinearLayout) item.getChildAt(1);
                tv = (TextView) item.getChildAt(0);
                tv.setText(showHistories.get(position).resultCount);

                // The position is stored as the tag so the click listener can recover which
                // history entry was tapped.
                convertView.setTag(position);
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPositon = (Integer) v.getTag();
                        searchForResult(currentPositon);
                    }

                });

                return convertView;
            }

        };
        historyList.setAdapter(myAdapter);
        content.requestFocus();
    }

    /**
     * Splits a stored key back into its fields. For a key made of "java", area, industry, function
     * and count joined by SPLITOR, params[0] is "java" and params[1] to params[3] are the three
     * codes. The count in params[4] is not used for the search.
     */
    private void searchForResult(int position) {
        String paramsStr = searchHistories.get(position);
        String[] params = paramsStr.split(String.valueOf(SPLITOR));
        SearchParamer searchParam = new SearchParamer();
        searchParam.setName(params[0]);
        searchParam.setAreaCode(params[1]);
        searchParam.setIndustryCode(params[2]);
        searchParam.setFunctionCode(params[3]);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("intent_search", searchParam);
        moveToByIntent(intent);
       
    }

    /**
     * Sends the current keyword and the three codes. A filter that was never picked keeps its
     * starting value: empty for industry and function, the usable city's code for area.
     */
    private void search() {
        SearchParamer searchParam = new SearchParamer();
        searchParam.setName(keyWord);
        searchParam.setAreaCode(areaCode );
        Log.e("out_SearchActivity", "areaCode>"+areaCode);
        searchParam.setIndustryCode(industryCode);
        searchParam.setFunctionCode(functionCode);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("intent_search", searchParam);
        moveToByIntent(intent);

    }

    /**
     * Handles a tap on a filter row. The tapped view's second child is the filter layout whose id
     * picks the branch, and that layout's first child is the label to update later. Area opens
     * CityActivity directly, while industry and function are opened by intent action, with the
     * current label passed as "data".
     */
    public void onItemClick(View view) {
        LinearLayout parent = (LinearLayout) view;
        LinearLayout item = (LinearLayout) parent.getChildAt(1);
        textContent = (TextView) item.getChildAt(0);
        switch (item.getId()) {
        case R.id.filter_area:
            areaView = textContent;
            Intent intentArea = new Intent(this, CityActivity.class);
            startActivityForResult(intentArea, SELECT_AREA);
            slideInFromBottom(this);
            break;
        case R.id.filter_industry:
            industryView = textContent;
            Intent intentIndustry = new Intent();
            intentIndustry.setAction("com.norronix.jobhunting.select_industry");
            intentIndustry.putExtra("data", textContent.getText().toString());
            startActivityForResult(intentIndustry, SELECT_INDUSTRY);
            break;
        case R.id.filter_function:
            functionView = textContent;
            Intent intentFunction = new Intent();
            intentFunction.setAction("com.norronix.jobhunting.select_function");
            intentFunction.putExtra("data", textContent.getText().toString());
            startActivityForResult(intentFunction, SELECT_FUNCTION);
            break;
       
        default:
          
            break;
        }
       
    }
    
    private void clearSearchRecord() {
        // This local variable opens the same "search_history" file as the field. commit writes the
        // clear synchronously before the in-memory lists and views are reset.
        SharedPreferences historyShared = getSharedPreferences(SEARCHHISTORY, MODE_PRIVATE);
        SharedPreferences.Editor editor = historyShared.edit();
        editor.clear();
        editor.commit();
        searchHistories.clear();
        showHistories.clear();
        myAdapter.notifyDataSetChanged();
        historyList.setVisibility(View.GONE);
        tv_norecord.setVisibility(View.VISIBLE);
    }
    
    private void getSearchHistories() {
        searchHistories.clear();
         // Each preference entry maps a history key to its slot number. Keys are placed into a
         // fixed array by slot to restore their order, so a key stored with slot 0 comes first.
         Map<String, Integer> entrySlots = (Map<String, Integer>) historyShared.getAll();
        String[] entriesBySlot = new String[HISTORY_COUNT];
        for (String key : entrySlots.keySet()) {
            int index = entrySlots.get(key).intValue();
            entriesBySlot[index] = key;
        }
        // Empty slots stay null and blank keys are skipped, so searchHistories is compact and in
        // slot order.
        for (String key : entriesBySlot) {
            if (key != null && !key.trim().equals("")) {
                searchHistories.add(key);
            }
        }
        String spliterStr = String.valueOf(SPLITOR);
        int count = searchHistories.size();
        showHistories.clear();
        for (int i = 0; i < count; i++) {
            String historyStr = searchHistories.get(i);
            // Builds the display summary as the quoted keyword, followed by "+" and the name of
            // each filter that is set. A fixed label stands in when no area is stored. Each DAO's
            // transBetweenNameAndCode with "code" turns a code into its name.
            if (historyStr != null && historyStr.length() > 0 && !historyStr.equalsIgnoreCase("null")) {
                String[] params = historyStr.split(spliterStr);
                StringBuilder build = new StringBuilder();
                String keyWord = params[0];
                build.append("\"");
                if (keyWord != null && keyWord.length() > 0 && !keyWord.equalsIgnoreCase("null")) {
                    build.append(keyWord);
                }
                build.append("\"");
                String areaCode = params[1];
                if (areaCode != null && areaCode.length() > 0 && !areaCode.equalsIgnoreCase("null")) {
                    areaCode=regionDao.transBetweenNameAndCode(areaCode,"code");
                    build.append("+").append(areaCode);
                }else {
                    build.append("+").append("全国");
                }
                String indsCode = params[2];
                if (indsCode != null && indsCode.length() > 0 && !indsCode.equalsIgnoreCase("null")) {
                    indsCode=dictionaryDao.transBetweenNameAndCode(indsCode,"code");
                    build.append("+").append(indsCode);
                }
                String funcCode = params[3];
                if (funcCode != null && funcCode.length() > 0 && !funcCode.equalsIgnoreCase("null")) {
                    funcCode=functionDao.transBetweenNameAndCode(funcCode,"code");
                    build.append("+").append(funcCode);
                }

                // The fifth field is shown unchanged as the result count.
                String totalStr = params[4];
                HistoryRecord hisRecord = new HistoryRecord();
                hisRecord.params = build.toString();
                hisRecord.resultCount = totalStr;
                showHistories.add(hisRecord);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case SELECT_INDUSTRY:
                // The industry and function pickers return the code under "LIST_ITEM_KEY" and the
                // display name under "LIST_ITEM_VALUE".
                industryCode=data.getExtras().getString("LIST_ITEM_KEY");
                String indsName=data.getExtras().getString("LIST_ITEM_VALUE");
                industryView.setText(indsName);
                break;
            case SELECT_FUNCTION:
                functionCode=data.getExtras().getString("LIST_ITEM_KEY");
                String funcName=data.getExtras().getString("LIST_ITEM_VALUE");
                functionView.setText(funcName);
                break;
            }
        }
        // the city picker reports its selection with result code 1
        if (resultCode == CityActivity.RESULT_CODE) {
            switch (requestCode) {
            case SELECT_AREA:
                // The city picker returns a City under "city"; its code becomes the area filter
                // and its name replaces the area label.
                City city = (City) data.getExtras().get("city");
                areaCode=city.getCode();
                areaView.setText(city.getName());
                break;
            default:
                break;
            }
            
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {
        // Keeps the instance passed in, then rebuilds the list so it shows the changed history.
        historyShared = sharedpreferences;
        showSearchHistories();
    }

    /**
     * Reloads history, resizes the list, and then shows either the list with its clear button or
     * the no-record text, depending on whether any entries remain.
     */
    private void showSearchHistories() {
        getSearchHistories();
        // The adapter reads the lists directly, so the height computed here already reflects the
        // reloaded entries.
        ActivityUtils.setListViewHeightBasedOnChildren(historyList);
        myAdapter.notifyDataSetChanged();
        if (searchHistories.size() == 0) {
            clear_button.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
            tv_norecord.setVisibility(View.VISIBLE);
        } else {
            clear_button.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            tv_norecord.setVisibility(View.GONE);
        }
      
    }

    @Override
    protected void onResume() {
        // Reloading on resume picks up history that changed while another screen was in front.
        showSearchHistories();
       
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    public void onEvent() {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and switches to the first tab instead of reaching the
        // superclass; every other key gets the default handling.
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            TabsActivity.setCurrenttab(0);
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }
    
    @Override
    public void onBackPressed() {
       
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate, so preference changes stop reaching this
        // instance once it is destroyed.
        historyShared.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * One display row, holding the readable summary of a past search and its stored result count.
     */
    private static class HistoryRecord {
        public String params, resultCount;
    }

}
