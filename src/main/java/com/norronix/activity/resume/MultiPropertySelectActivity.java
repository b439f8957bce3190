/*
 * Lets the user pick several job functions by opening one category at a time in
 * MultiSubPropertySelectActivity, then returns the combined choice to the caller. onCreate reads
 * the intent action and the pre-selected codes, builds the views, and posts message 518 one second
 * later so that initData loads the category list from FunctionDao while a progress dialog shows. A
 * tapped row that is not of type INDUSTRIES opens the sub screen for a result. On return, the
 * SelectedView is refreshed and the list redrawn so each row's count updates. The right title
 * button joins the selection into code and name strings and finishes with RESULT_OK.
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
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.jobhunting.R;
import com.norronix.util.ProgressDialogUtil;
import com.model.SimpleParam;
import com.widget.SelectedView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择多个职位或行业的界面
 */
public class MultiPropertySelectActivity extends CommonActivity implements View.OnClickListener {
    /**
     * These action values are compared with equals against the intent action, which picks the
     * title and the data source, so the launching intent must carry an action.
     */
    public static final String ACTION_SELECT_MULTI_FUNCTION = "com.norronix.jobhunting.select_multi_function";
    public static final String ACTION_SELECT_MULTI_INDUSTRY = "com.norronix.jobhunting.select_multi_industry";
    /**
     * Extra key for a comma-separated list of pre-selected codes; for example "a,b" gives two
     * lookups in getInitSelectedFunction.
     */
    public static final String SELECTED_PROPERTYS = "selected_propertys";
    public static final int SELECT_MULTI_FUNCTION_CODE = 18;
    public static final int SELECT_MULTI_INDUDTRY_CODE = 28;
    /**
     * Request code for the sub screen; onActivityResult does not check it and refreshes after any
     * result.
     */
    public static final int SELECT_MULTI_SUB_PROPERTY = 8;
    /**
     * Created in initView on the UI thread with the no-argument Handler constructor, so message
     * 518 is handled on the main thread even though a worker thread sends it.
     */
    private Handler dataHandler;
    private BaseAdapter myAdapter;
    private ListView lvProperty;
    private List<SimpleParam> propertyList;
    private SelectedView selectedView;
    private DictionaryDao dictionaryDao;
    private FunctionDao functionDao;
    private String action = null;
    @Override
    @SuppressLint("CutPasteId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multi_property);
        // The action and both DAOs must be set before initView, because initView reads action and
        // getInitSelectedFunction uses functionDao.
        action = getIntent().getAction();
        functionDao=htApplication.getOrmDateBaseHelper().getFunctionDao();
        dictionaryDao=htApplication.getOrmDateBaseHelper().getDictionaryDao();
        // initView assigns dataHandler, so it has to run before the worker thread below
        // dereferences it.
        initView();
        // The dialog stays up until initData closes it.
        ProgressDialogUtil.show(this, "", "数据加载中．．．", true, true);
        // 延迟一秒后再加载列表数据
        new Thread(new Runnable() {
            public void run() {
                dataHandler
                        .sendEmptyMessageDelayed(518,
                                1000);
            }
        }).start();
    }

    /**
     * Wires up the title, the selected-items bar, row clicks and the adapter; the adapter is
     * attached to the list only later, in initData.
     */
    private void initView() {
        TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
        tb.setWidgetClick(this);
        TextView title = tb.getTitleText();
        // Any action other than the function action gets the industry title.
        if(action.equals(ACTION_SELECT_MULTI_FUNCTION)){
            title.setText("选择职位");
        }else{
            title.setText("选择行业");
        }

        selectedView = (SelectedView) findViewById(R.id.sv_selected_view);
        selectedView.setTitleText("已选职位");
        selectedView.setDeleteListener(new SelectedView.DeleteListener() {

            @Override
            public void deletedSelectedParam(String id) {
                // Redraws the rows so their selection counts drop after a chip is removed.
                myAdapter.notifyDataSetChanged();
            }
        });
        selectedView.setSelectedParams(getInitSelectedFunction());
        lvProperty = (ListView) findViewById(R.id.Lv_Cities);
        lvProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SimpleParam param = propertyList.get(position);
                // INDUSTRIES rows act as headers and open nothing; getView also greys them out and
                // disables them.
                if(!"INDUSTRIES".equalsIgnoreCase(param.getType())){
                    selectProperty(param);
                }
            }
        });

        myAdapter = new PropertyAdapter(this);

        this.dataHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 518) {
                    initData();
                }

            }
        };
    }

    /**
     * Sends the tapped row as a serializable extra under LIST_ITEM_KEY, which the sub screen reads
     * back with getSerializableExtra.
     */
    private void selectProperty(SimpleParam property) {

        Intent intent = new Intent();
        intent.setAction(MultiSubPropertySelectActivity.ACTION_SELECT_MULTI_SUBFUNCTION);
        intent.putExtra("LIST_ITEM_KEY", property);
        startActivityForResult(intent, SELECT_MULTI_SUB_PROPERTY);
        slideInFromBottom(this);
    }

    /**
     * Produces one entry per code in SELECTED_PROPERTYS, in the same order; without the extra the
     * list is empty.
     */
    private List<SimpleParam> getInitSelectedFunction() {

        List<SimpleParam> initParams = new ArrayList<SimpleParam>();
        String initCodes = getIntent().getStringExtra(SELECTED_PROPERTYS);
        if(initCodes!=null){
            String[] codes = initCodes.split(",");
            for (int i = 0; i < codes.length; i++) {
                SimpleParam param = null;
                if(action.equals(ACTION_SELECT_MULTI_FUNCTION)){
                    param = functionDao.findSimpleParamByCode(codes[i]);
                }else if(action.equals(ACTION_SELECT_MULTI_INDUSTRY)){
                }
                initParams.add(param);
            }
        }

        return initParams;
    }

    /**
     * Counts how many selected params belong under parentCode. If the parent itself is selected,
     * it returns 1001 instead. Example: selections with parentId "12","12","7" give 2 for "12"; a
     * selection whose id is "12" gives 1001. Null input gives 0.
     */
    private int getContainedChildrenCount(String parentCode,List<SimpleParam> children) {
        int count = 0;

        if (parentCode == null || children == null) {
            return count;
        }
        for (int i = 0; i < children.size(); i++) {
            // 说明父类本身也是children 中其中之一
            if (parentCode.equalsIgnoreCase(children.get(i).getId())) {
                // This is a sentinel above 1000, which getView renders as 全部 rather than as a
                // number.
                return 1001;
            }
        }

        for (int i = 0; i < children.size(); i++) {
            if (parentCode.equalsIgnoreCase(children.get(i).getParentId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs on the main thread through dataHandler. Setting the adapter here means the list first
     * shows rows once propertyList is loaded.
     */
    private void initData() {
        if(action.equals(ACTION_SELECT_MULTI_FUNCTION)){
            propertyList = functionDao.getFsSimpleParamy();
        }else if(action.equals(ACTION_SELECT_MULTI_INDUSTRY)){
        }
        lvProperty.setAdapter(myAdapter);
        ProgressDialogUtil.close();
    }

    /**
     * Builds the result by joining codes with commas and names with spaces. For example, codes a
     * and b named X and Y give "a,b" and "X Y"; with no selection both strings stay empty.
     */
    private void selectMultiProperties() {

        String propertyIds="";
        String propertyNames="";
        List<SimpleParam> params=selectedView.getSelectedParams();

        for(int i=0;i<params.size();i++){
            SimpleParam param=params.get(i);
            if(i==0){
                propertyIds=param.getCode();
                propertyNames=param.getName();
            }else{
                propertyIds=propertyIds+","+param.getCode();
                propertyNames = propertyNames + " "+ param.getName() ;
            }
        }
        // 将参数传送回去
        Intent intent = new Intent();
        intent.putExtra("LIST_ITEM_KEY", propertyIds);
        intent.putExtra("LIST_ITEM_VALUE", propertyNames);
        // The caller reads LIST_ITEM_KEY as the codes and LIST_ITEM_VALUE as the display names.
        setResult(RESULT_OK, intent);
        finish();
        slideOutToBottom(this);
    }

    public void onClick(View v) {
        // Receives title bar clicks registered through setWidgetClick in initView.
        int id = v.getId();
        Log.e("debug", "id:" + id);
        switch (id) {
            case R.id.titlebar_leftbutton:

                this.onBackPressed();
                slideOutToBottom(this);

                break;
            case R.id.titlebar_rightbutton:
                selectMultiProperties();//调用List<SimpleParam>中每个参数的名字跟码
                break;

        }
    }

    /**
     * Reads the activity's propertyList and selectedView directly. Each getView call inflates a
     * new row and ignores convertview, so every row starts with the layout's default count text
     * and arrow.
     */
    class PropertyAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private Context context;

        public PropertyAdapter(Context c){
            this.context=c;
            inflater=(LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return propertyList==null?0:propertyList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int positon, View convertview, ViewGroup parent) {

            View view=inflater.inflate(R.layout.layout_multi_property_item, null);
            TextView tvName=(TextView)view.findViewById(R.id.Tv_Name);
            tvName.setText(propertyList.get(positon).getName());
            // getType must be non-null for every row, otherwise equalsIgnoreCase throws.
            if(propertyList.get(positon).getType().equalsIgnoreCase("INDUSTRIES")){//当其为行业的时候不能再点击
                view.setBackgroundColor(0xffe7e7e7);
                view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
                view.setClickable(false);
                view.setEnabled(false);
            }else{
                // Recomputed on every draw from the current selections, so notifyDataSetChanged is
                // enough to update the counts.
                int count = getContainedChildrenCount(propertyList.get(positon).getId(),selectedView.getSelectedParams());
                if(count>0){
                    String counttext = "";
                    if(count>1000){
                        counttext = "全部";
                    }else{
                        counttext = "已选择"+count+"个";
                    }
                    TextView tvcount=(TextView)view.findViewById(R.id.Tv_count);
                    tvcount.setText(counttext);
                }
            }
            return view;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The refresh is unconditional, because the sub screen ends through back navigation and
        // not with a result code.
        selectedView.refreshView();
        myAdapter.notifyDataSetChanged();
    }

    public void onBackPressed() {
        super.onBackPressed();
        slideOutToBottom(this);
    };
}
