/*
 * Shows a three-tab drop-down panel (function, salary and filter) built from
 * layout_search_dropdown. It works like SearchDropListView but has no distance tab. setType hides
 * every header and content area, then shows the chosen one, loading function or salary rows only
 * the first time that tab opens. A click on a parent function row queries that parent's children
 * by name and binds them to lv_list2. setActivity must come before the function or salary tab is
 * shown and before any parent click.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.local.FsFunctionsAdapter;
import com.norronix.activity.local.IndustryParamersAdapter;
import com.norronix.activity.local.Paramers;
import com.norronix.activity.search.SearchParamer;
import com.norronix.jobhunting.R;
import com.model.db.Function;

import java.util.List;

public class SearchDropView extends RelativeLayout {

    /**
     * Null until the salary tab first opens. After that it holds the SALARY dictionary rows with
     * "不限" at index 0.
     */
    List<Paramers> salarys;

    /**
     * Loaded on the first function opening. Row positions in lv_list1 index straight into this
     * list.
     */
    List<Function> parentFunctions;
    /**
     * Holds the children of the parent clicked most recently.
     */
    List<Paramers> subFunctions;

    /**
     * Inflated root. The filter rows reset by resetSearchDropView are found under it.
     */
    private View view;
    /**
     * Tab headers, toggled between INVISIBLE and VISIBLE by hideTrangel and setType.
     */
    private View headOne;
    private View headTwo;
    private View headThree;

    /**
     * 获取列表数据适配器（分类）
     */
    public FsFunctionsAdapter parentFunctionsAdapter;
    /**
     * 获取列表数据适配器（子类）
     */
    public IndustryParamersAdapter subFunctionsAdapter;
    /**
     * 获取列表数据适配器（薪资）
     */
    public IndustryParamersAdapter salaryAdapter;

    /**
     * 获取分类列表
     */
    private ListView lv_list1;

    /**
     * 获取下级列表
     */
    public ListView lv_list2;

    /**
     * 薪资列表
     */
    public ListView lv_salary;

    /**
     * 两列表的容器
     */
    private LinearLayout ll_lists;

    /**
     * 筛选的view
     */
    private LinearLayout ll_filter;

    /**
     * 筛选view 确定按钮
     */
    public Button bt_filter;

    /**
     * 主activity
     */
    private CommonActivity activity;

    /**
     * 用来存储当前主体activity所有选择过的参数
     */
    private SearchParamer searchParamer;

    public ParamType currentType;

    /**
     * 加载下拉布局并初始化各列表及适配器
     *
     * @param context
     * @param attrs
     */
    public SearchDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added with MATCH_PARENT params, so the layout fills
        // this view.
        view = mInflater.inflate(R.layout.layout_search_dropdown, null);
        headOne = view.findViewById(R.id.Layout_Head_One);
        headTwo = view.findViewById(R.id.Layout_Head_Two);
        headThree = view.findViewById(R.id.Layout_Head_Three);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(view, lp);
        lv_list1 = (ListView) view.findViewById(R.id.lv_list1);
        lv_list2 = (ListView) view.findViewById(R.id.lv_list2);
        lv_salary = (ListView) view.findViewById(R.id.lv_salary);

        ll_lists = (LinearLayout) view.findViewById(R.id.ll_lists);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        bt_filter = (Button) view.findViewById(R.id.bt_filter);

        // Created empty. Rows are supplied on the first opening of each tab, or for the child list
        // on each parent click.
        salaryAdapter = new IndustryParamersAdapter(context);
        parentFunctionsAdapter = new FsFunctionsAdapter(context);
        subFunctionsAdapter = new IndustryParamersAdapter(context);

        lv_list1.setAdapter(parentFunctionsAdapter);

        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Throws if parentFunctions has not yet been loaded by
                // setType(ParamType.function).
                Function paramer = parentFunctions.get(position);
                // The first row acts as the unlimited choice: it is highlighted, the activity is
                // notified, and the child list is hidden.
                if (position == 0) {
                    parentFunctionsAdapter.setSelectedIndex(position);
                    activity.selectedUnlimitedFunction();
                    parentFunctionsAdapter.notifyDataSetChanged();
                    lv_list2.setVisibility(View.GONE);
                } else if (!paramer.getType().equalsIgnoreCase("INDUSTRIES")) {
                    // Only rows after the first whose type is not INDUSTRIES, ignoring case, reach
                    // this branch. INDUSTRIES rows do nothing on click.
                    parentFunctionsAdapter.setSelectedIndex(position);
                    parentFunctionsAdapter.notifyDataSetChanged();
                    // A fresh query by parent name is made on every click.
                    subFunctions = getSubFunctions(paramer.getName());
                    subFunctionsAdapter.setParamers(subFunctions);
                    // Resetting to -1 keeps an earlier child highlight from carrying over into the
                    // new parent's list.
                    subFunctionsAdapter.setSelectedIndex(-1);
                    lv_list2.setAdapter(subFunctionsAdapter);
                    subFunctionsAdapter.notifyDataSetChanged();

                    if (lv_list2.getVisibility() != View.VISIBLE)
                        lv_list2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏下拉菜单所有tile标题栏
     */
    public void hideTrangel() {
        // Headers stay laid out as INVISIBLE, while the content areas are removed from layout as
        // GONE.
        headTwo.setVisibility(View.INVISIBLE);
        headOne.setVisibility(View.INVISIBLE);
        headThree.setVisibility(View.INVISIBLE);
        ll_lists.setVisibility(View.GONE);
        ll_filter.setVisibility(View.GONE);
        lv_salary.setVisibility(View.GONE);
    }

    /**
     * 用以设置下拉tile的状态
     *
     * @param type
     */
    public void setType(ParamType type) {
        this.currentType = type;
        // After this call, only the chosen tab's header and content area are visible.
        hideTrangel();
        if (type == ParamType.function) {
            headOne.setVisibility(View.VISIBLE);
            // Widths are taken from the display on every opening. For a 720 px display, lv_list1
            // gets 324 px and lv_list2 gets 360 px. They take effect through the requestLayout
            // call at the end of this method.
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            lv_list1.getLayoutParams().width = (int) (width * 0.45);
            lv_list2.getLayoutParams().width = (int) (width * 0.5);
            // The first load also hides the child list. Later openings keep the rows and the
            // current selection.
            if (null == parentFunctions) {
                parentFunctions = getParentFunctions();
                parentFunctionsAdapter.setParamers(parentFunctions);
                parentFunctionsAdapter.notifyDataSetChanged();
                lv_list2.setVisibility(View.GONE);
            }
            ll_lists.setVisibility(View.VISIBLE);
        } else if (type == ParamType.salary) {
            headTwo.setVisibility(View.VISIBLE);
            // Loaded and bound to lv_salary only on the first salary opening.
            if (null == salarys) {
                salarys = getSalarys();
                salaryAdapter.setParamers(salarys);
                lv_salary.setAdapter(salaryAdapter);
                salaryAdapter.notifyDataSetChanged();
            }
            lv_salary.setVisibility(View.VISIBLE);

        } else if (type == ParamType.filter) {
            headThree.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.VISIBLE);
        }
        // 重新布局
        ll_filter.getParent().requestLayout();

    }

    /**
     * Clears selections and filter labels but keeps every loaded list. Each filter row's first
     * child must be a TextView, and its text becomes "不限".
     */
    public void resetSearchDropView() {
        parentFunctionsAdapter.setSelectedIndex(-1);
        parentFunctionsAdapter.notifyDataSetChanged();

        salaryAdapter.setSelectedIndex(-1);
        salaryAdapter.notifyDataSetChanged();
        lv_list2.setVisibility(View.GONE);
        // Not notified here, because lv_list2 is hidden and gets notified on the next parent
        // click.
        subFunctionsAdapter.setSelectedIndex(-1);

        LinearLayout filter_industry = (LinearLayout) view
                .findViewById(R.id.filter_industry);
        ((TextView) filter_industry.getChildAt(0)).setText("不限");

        LinearLayout filter_workExp = (LinearLayout) view
                .findViewById(R.id.filter_working_experience);
        ((TextView) filter_workExp.getChildAt(0)).setText("不限");

        LinearLayout filter_education = (LinearLayout) view
                .findViewById(R.id.filter_education);
        ((TextView) filter_education.getChildAt(0)).setText("不限");
    }

    /**
     * 获取所有父级分类
     */
    public List<Function> getParentFunctions() {
        // The first entry here becomes row 0, which the click handler treats as unlimited.
        return activity.getHtApplication().getTopFunctions();
    }

    /**
     * 设置view不可点击，阻止向下传递
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches on the panel are consumed and do not reach views behind
        // it.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 获取通过父级名称筛选的第二级分类
     *
     * @param parentName 父级名称
     */
    public List<Paramers> getSubFunctions(String parentName) {
        return this.activity.getHtApplication().getOrmDateBaseHelper().getFunctionDao()
                .findChildrenByName(parentName);
    }

    /**
     * 获取薪资列表
     */
    public List<Paramers> getSalarys() {
        // A "不限" row with an empty id is inserted at index 0, so the DAO's list must accept
        // insertion.
        List<Paramers> paramers = this.activity.getHtApplication().getOrmDateBaseHelper().getDictionaryDao()
        		.findDictionaryByType("SALARY");
        Paramers p = new Paramers();
		p.setName("不限");
		p.setId("");
		paramers.add(0, p);
        return paramers;
    }

    /**
     * 显示view
     */
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏view
     */
    public void hide() {
        // INVISIBLE keeps the panel's space in its parent's layout.
        this.setVisibility(View.INVISIBLE);
    }

    public SearchParamer getSearchParamer() {
        return searchParamer;
    }

    public void setSearchParamer(SearchParamer searchParamer) {
        this.searchParamer = searchParamer;
    }

    public CommonActivity getActivity() {
        return activity;
    }

    public void setActivity(CommonActivity activity) {
        this.activity = activity;
    }

    /**
     * Each value selects one branch of setType.
     */
    public enum ParamType {
        function, salary, filter
    }
}
