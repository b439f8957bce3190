/*
 * Lets the user pick either a job function or an industry, depending on the launching intent's
 * action, and hands the pick back to the caller through setResult with the LIST_ITEM_VALUE and
 * LIST_ITEM_KEY extras. onCreate sets the title, builds an inline adapter over paraList and an
 * FsFunctionsAdapter, shows a progress dialog, and has a worker thread schedule message 0x206 on
 * dataHandler one second later. initData runs on that message, fills the list for the current
 * action and closes the dialog. Tapping row 0 returns at once. Any other row opens a sub-selection
 * screen with that row's parent code, and onActivityResult passes the sub-screen's choice on to
 * the caller.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.local.FsFunctionsAdapter;
import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.jobhunting.R;
import com.norronix.util.ProgressDialogUtil;
import com.model.db.Function;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取专业、行业
 */
public class PropertySelectActivity extends CommonActivity implements
        View.OnClickListener {
    public static final String ACTION_SELECT_FUNCTION = "com.norronix.jobhunting.select_function";
    public static final String ACTION_SELECT_INDUSTRY = "com.norronix.jobhunting.select_industry";
    /**
     * Request code for the sub-selection screen. onActivityResult acts only on results that carry
     * this code.
     */
    public static final int SELECT_SUB_PROPERTY = 8; // 选择子专业标识
    public static final int SELECT_FUNCTION_CODE = 18;
    public static final int SELECT_INDUDTRY_CODE = 28;

    private ListView lvProperty;
    private LayoutInflater layoutInflater;
    /**
     * Built only in industry mode and stays null in function mode. getCount therefore reports 0
     * rows in function mode, and selectPreperty uses the null check to tell the modes apart.
     */
    private List<Paramers> paraList;
    private BaseAdapter myAdapter;
    public FsFunctionsAdapter fsFunctionsAdapter;
    private Handler dataHandler;
    /**
     * Top-level function rows for function mode, filled in initData. selectPreperty reads rows
     * from here by list position.
     */
    List<com.model.db.Function> parentFunctions;
    /**
     * Taken from the launching intent. onCreate and initData call equals on it, so the intent must
     * carry an action.
     */
    private String action = null;
    private FunctionDao functionDao;
    private DictionaryDao dictionaryDao;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_property);
        lvProperty = (ListView) findViewById(R.id.Lv_Cities);
        Intent intent = getIntent();
        action = intent.getAction();
        intent = getIntent();
        TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
        tb.setWidgetClick(this);
        TextView title = tb.getTitleText();
        // Any action other than ACTION_SELECT_FUNCTION gets the industry title, but initData loads
        // data only for the two known actions.
        if (action.equals(ACTION_SELECT_FUNCTION)) {
            title.setText("选择职位");
        } else {
            title.setText("选择行业");
        }

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        functionDao = htApplication.getOrmDateBaseHelper()
                .getFunctionDao();
        dictionaryDao = htApplication.getOrmDateBaseHelper()
                .getDictionaryDao();

        lvProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectPreperty(position);
            }
        });

        // Industry-mode adapter over paraList. getItem and getItemId both return the position, so
        // the rows are read from paraList directly.
        myAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                if (paraList == null) {
                    return 0;
                } else {
                    return paraList.size();
                }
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
                if (convertView == null) {
                    convertView = layoutInflater.inflate(
                            R.layout.layout_city_lv_city_item, null);
                }
                Paramers param = paraList.get(position);
                TextView tv = (TextView) convertView
                        .findViewById(R.id.tv_city_name);
                if (param != null && param.getName() != null) {
                    tv.setText(param.getName());
                }

                ImageView arrow = (ImageView) convertView
                        .findViewById(R.id.tv_right_arrow);
                // Row 0 is the "不限" entry that insertUnlimit puts first, and it has no sub-list,
                // so only the later rows show the arrow to a sub-selection screen.
                if (position != 0) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.GONE);
                }
                return convertView;
            }

        };
        fsFunctionsAdapter = new FsFunctionsAdapter(this);
        // This handler is created on the main thread, so handleMessage and initData run there,
        // which is needed because initData sets adapters on the ListView.
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x206)
                    initData();
            }
        };

        ProgressDialogUtil.show(this, "", "数据加载中．．．", true, true);
        // The thread only queues the message. sendEmptyMessageDelayed delivers 0x206 to the main
        // thread after 1000 ms, so the load itself happens on the UI thread while the progress
        // dialog is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataHandler.sendEmptyMessageDelayed(0x206, 1000);
            }
        }).start();
    }

    /**
     * Function mode passes the top functions to fsFunctionsAdapter. Industry mode reads the
     * PA_INDUSTRY dictionary rows and prepends "不限". An unknown action sets no adapter but still
     * closes the dialog.
     */
    private void initData() {
        if (action.equals(ACTION_SELECT_FUNCTION)) {
            parentFunctions = getHtApplication().getTopFunctions();
            fsFunctionsAdapter.setParamers(parentFunctions);
            lvProperty.setAdapter(fsFunctionsAdapter);

        } else if (action.equals(ACTION_SELECT_INDUSTRY)) {
            paraList = new ArrayList<Paramers>();
            paraList.addAll(dictionaryDao.findDictionaryByType("PA_INDUSTRY"));
            insertUnlimit();
            lvProperty.setAdapter(myAdapter);
        }
        ProgressDialogUtil.close();
    }

    private void insertUnlimit() {
        Paramers unlimit = new Paramers();
        unlimit.setId("");
        unlimit.setName("不限");
        unlimit.setPinyin("buxian");
        // Inserting at index 0 pushes the dictionary rows down by one, which matches the position
        // == 0 checks in getView and selectPreperty.
        paraList.add(0, unlimit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e("debug", "id:" + id);
        switch (id) {

            case R.id.titlebar_leftbutton:
                onBackPressed();
                if ("SEARCH_SELECT_ITEM".equals(action)) {
                    slideOutToRight(this);
                } else {
                    slideOutToBottom(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For example, in industry mode tapping row 0 returns "不限" at once, while tapping row 3 starts
     * the sub-industry screen with the id of paraList.get(3) as parentCode.
     */
    public void selectPreperty(int position) {
        // Row 0 is returned without a sub-screen. In industry mode it is paraList's "不限" entry,
        // with its name and id. In function mode param is null, so the name and code come from
        // parentFunctions.get(0).
        if (position == 0) {
            Intent rtData = new Intent();
            // paraList is only built in industry mode; in function mode row 0 is parentFunctions' "不限".
            Paramers param = paraList != null ? paraList.get(position) : null;
            String rtName = param != null ? param.getName() : parentFunctions.get(position).getName();
            String selectedSingleCode = param != null ? param.getId() : parentFunctions.get(position).getCode();
            rtData.putExtra("LIST_ITEM_VALUE", rtName);
            rtData.putExtra("LIST_ITEM_KEY", selectedSingleCode);
            setResult(RESULT_OK, rtData);
            onBackPressed();
        } else {
            Intent intent = new Intent();
            String parentCode = "";
            if (action.equals(ACTION_SELECT_FUNCTION)) {
                com.model.db.Function function = parentFunctions.get(position);
                // Functions whose type is INDUSTRIES, compared case-insensitively, open nothing.
                // The tap is simply ignored.
                if (function.getType().equalsIgnoreCase("INDUSTRIES")) {
                    return;
                }
                parentCode = function.getCode();
                intent.setAction("com.norronix.jobhunting.select_subfunction");

            } else if (action.equals(ACTION_SELECT_INDUSTRY)) {
                intent.setAction("com.norronix.jobhunting.select_subindustry");
                parentCode = paraList.get(position).getId();
            }
            // If the action matches neither mode, parentCode stays empty and the intent gets no
            // action.
            intent.putExtra("parentCode", parentCode);
            startActivityForResult(intent, SELECT_SUB_PROPERTY);
            slideOutToRight(this);
        }
    }

    // 重写此方法，用于获取内部返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for SELECT_SUB_PROPERTY that carry extras are handled. The child must put a
        // Paramers under "params". Its name and id become the value and key for this screen's
        // caller, and then this screen closes so the pick reaches that caller directly.
        if (data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                if (requestCode == SELECT_SUB_PROPERTY) {
                    Intent rtData = new Intent();
                    //取到内层参数
                    Paramers param = (Paramers) b.get("params");
                    String rtName = param.getName();
                    String selectedSingleCode = param.getId();
                    rtData.putExtra("LIST_ITEM_VALUE", rtName);
                    rtData.putExtra("LIST_ITEM_KEY", selectedSingleCode);
                    setResult(RESULT_OK, rtData);
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation slides right when the action is SEARCH_SELECT_ITEM and slides down in
        // every other case.
        if ("SEARCH_SELECT_ITEM".equals(action)) {
            slideOutToRight(this);
        } else {
            slideOutToBottom(this);
        }
    }

}
