/*
 * Shows the child entries of one parent function or industry and sends the tapped entry back to
 * the caller. The launching intent's action decides which kind of entry is shown. onCreate reads
 * the action and the "parentCode" extra, sets the title, and then calls initData. initData looks
 * up the parent by its code and fills paraList with its children from the matching DAO. The
 * adapter reads paraList directly, and a tap goes to selectPreperty, which returns the chosen
 * Paramers under "params" with RESULT_OK and finishes.
 */
package com.norronix.activity.resume;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.db.dao.FunctionDao;
import com.norronix.jobhunting.R;
import com.model.db.Dictionary;
import com.model.db.Function;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SubPropertySelectActivity extends CommonActivity implements View.OnClickListener {
    public static final String ACTION_SELECT_SUBFUNCTION = "com.norronix.jobhunting.select_subfunction";
    public static final String ACTION_SELECT_SUBINDUSTRY = "com.norronix.jobhunting.select_subindustry";
    /**
     * Intent action that picks which DAO initData queries and which title is shown; it is also
     * compared with "SEARCH_SELECT_ITEM" to choose the exit slide.
     */
    private String action = null;

    private ListView lvProperty;
    private LayoutInflater layoutInflater;
    private CommonActivity activity;
    private FunctionDao functionDao;
    private DictionaryDao dictionaryDao;
    /**
     * Children of the parent entry. It stays null when the action matches neither constant, and
     * then getCount reports 0 so the list is empty.
     */
    private  List<Paramers> paraList;
    private BaseAdapter myAdapter;
    /**
     * Code of the parent entry, taken from the "parentCode" extra and resolved to a database id in
     * initData.
     */
    private String  parentCode;
    
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_property);
        lvProperty = (ListView) findViewById(R.id.Lv_Cities);
        activity = this;

        Intent intent = getIntent();
        action = intent.getAction();
        parentCode = intent.getStringExtra("parentCode");
        TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
        tb.setWidgetClick(this);
        TextView title = tb.getTitleText();
        // Any action other than ACTION_SELECT_SUBFUNCTION gets the second title, but initData only
        // loads children for ACTION_SELECT_SUBINDUSTRY.
        if(action.equals(ACTION_SELECT_SUBFUNCTION)){
            title.setText("选择职位");
        }else{
            title.setText("选择行业");
        }
       
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        functionDao=htApplication.getOrmDateBaseHelper().getFunctionDao();
        dictionaryDao=htApplication.getOrmDateBaseHelper().getDictionaryDao();
        
        initData();
        
       lvProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                selectPreperty(position);
                
            }
        });
        myAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paraList == null ? 0 : paraList.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position rather than the entry; selectPreperty reads paraList
                // itself, so nothing here relies on getItem.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused, and each call rewrites the name and hides the arrow on the
                // reused row.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.layout_city_lv_city_item, null);
                }
                Paramers param =  paraList.get(position);
                TextView tv = (TextView) convertView.findViewById(R.id.tv_city_name);
                if (param != null && param.getName() != null) {
                    tv.setText(param.getName());
                }
                ImageView arrow=(ImageView)convertView.findViewById(R.id.tv_right_arrow);
                // The arrow is hidden on every row because picking an entry ends this screen
                // instead of opening a further level.
                arrow.setVisibility(View.GONE);
                return convertView;
            }
        };
        
        lvProperty.setAdapter(myAdapter);
    }
        
        
        /**
         * Resolves parentCode to the parent's id, then copies that parent's children into a new
         * list. For example, with ACTION_SELECT_SUBFUNCTION it finds the function whose code is
         * parentCode, takes its id, and loads every function whose parent id matches.
         */
        private void initData() {
            int parentId;
            
            if(action.equals(ACTION_SELECT_SUBFUNCTION)){
                Function func=functionDao.findFunctionByCode(parentCode);
                parentId= func.getId();
                paraList=new ArrayList<Paramers>();
                paraList.addAll(functionDao.findChildrenByParentId(parentId));
            }else if(action.equals(ACTION_SELECT_SUBINDUSTRY)){
                Dictionary dic=dictionaryDao.findDictionaryByCode(parentCode);
                parentId=dic.getId();
                paraList=new ArrayList<Paramers>();
                paraList.addAll(dictionaryDao.findDictionaryByParentId(parentId));
            }
            
        }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e("debug", "id:" + id);
        switch (id) {
        // The title bar's left button acts as back: it runs onBackPressed and then applies the
        // same action-based choice of exit slide.
        case R.id.titlebar_leftbutton:
            this.onBackPressed();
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
     * Called from the list's item listener. The position indexes paraList directly because the
     * list has no header or footer. setResult is called before finish so the "params" entry
     * reaches the caller's onActivityResult.
     */
    public void selectPreperty(int position) {
        Intent intent = new Intent();
        Paramers param = paraList.get(position);
        intent.putExtra("params", param);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        slideOutToBottom(this);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit direction depends on the action: "SEARCH_SELECT_ITEM" slides out to the right,
        // and every other action slides out to the bottom.
        if ("SEARCH_SELECT_ITEM".equals(action)) {
            slideOutToRight(this);
        } else {
            slideOutToBottom(this);
        }
    }
}
