/*
 * Shows a drop-down panel with four tabs (function, salary, filter and distance), all built from
 * one inflated layout. setType hides every tab header and content area, then shows the chosen one,
 * loading that tab's rows the first time it opens. The function tab has two levels: a click on a
 * parent row in lv_list1 queries that parent's children and shows them in lv_list2. setActivity
 * must be called before the function or salary tab is shown and before any parent click, because
 * data loading, the display width and the unlimited callback all go through the activity.
 * resetSearchDropView clears selections and filter labels without reloading any data.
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
import com.model.db.City;
import com.model.db.Function;

import java.util.ArrayList;
import java.util.List;

public class SearchDropListView extends RelativeLayout {

    /**
     * Null until the salary tab is first shown. After that it holds the dictionary's SALARY rows,
     * with a "不限" entry inserted at index 0.
     */
    List<Paramers> salarys;


    /**
     * Null until the function tab is first shown. The click handler indexes this list by row
     * position, so it must hold exactly the rows that parentFunctionsAdapter displays.
     */
    List<Function> parentFunctions;
    /**
     * Replaced on each parent click with the children of the clicked parent.
     */
    List<Paramers> subFunctions;
    /**
     * Null until the distance tab is first shown. After that it holds the four entries built by
     * getDistances.
     */
    List<Paramers> distances;

    private List<City> subCitiesData;

    /**
     * Root of the inflated layout. resetSearchDropView looks up the filter rows from this view.
     */
    private View view;
    /**
     * One header per tab. hideTrangel makes all of them invisible, and setType makes the chosen
     * one visible again.
     */
    private View headOne;
    private View headTwo;
    private View headThree;
    protected View headFour;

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
     * 获取列表数据适配器（距离）
     */
    public IndustryParamersAdapter distanceAdapter;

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
     * 距离列表
     */
    public ListView lv_distance;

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
    public SearchDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so it is attached below with explicit MATCH_PARENT params to
        // fill this view.
        view = mInflater.inflate(R.layout.layout_search_dropdown_four, null);
        headOne = view.findViewById(R.id.Layout_Head_One);
        headTwo = view.findViewById(R.id.Layout_Head_Two);
        headThree = view.findViewById(R.id.Layout_Head_Three);
        headFour = view.findViewById(R.id.Layout_Head_Four);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(view, lp);
        lv_list1 = (ListView) view.findViewById(R.id.lv_list1);
        lv_list2 = (ListView) view.findViewById(R.id.lv_list2);
        lv_salary = (ListView) view.findViewById(R.id.lv_salary);
        lv_distance = (ListView) view.findViewById(R.id.lv_area);

        ll_lists = (LinearLayout) view.findViewById(R.id.ll_lists);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        bt_filter = (Button) view.findViewById(R.id.bt_filter);

        // The adapters start empty. setType gives them data when a tab first opens, and the child
        // adapter gets new data on each parent click.
        salaryAdapter = new IndustryParamersAdapter(context);
        parentFunctionsAdapter = new FsFunctionsAdapter(context);
        subFunctionsAdapter = new IndustryParamersAdapter(context);
        distanceAdapter = new IndustryParamersAdapter(context);

        lv_list1.setAdapter(parentFunctionsAdapter);

        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The row is fetched before any check, so setType(ParamType.function) must already
                // have loaded parentFunctions or this call throws.
                Function paramer = parentFunctions.get(position);
                // Position 0 is treated as the unlimited choice: the row is highlighted, the
                // activity is told through selectedUnlimitedFunction, and the child list is
                // hidden.
                if (position == 0) {
                    parentFunctionsAdapter.setSelectedIndex(position);
                    activity.selectedUnlimitedFunction();
                    parentFunctionsAdapter.notifyDataSetChanged();
                    lv_list2.setVisibility(View.GONE);
                } else if (!paramer.getType().equalsIgnoreCase("INDUSTRIES")) {
                    // Reached only for a row after the first whose type is not INDUSTRIES,
                    // ignoring case. Clicking an INDUSTRIES row leaves the selection and the child
                    // list unchanged. getType() must not return null here.
                    parentFunctionsAdapter.setSelectedIndex(position);
                    parentFunctionsAdapter.notifyDataSetChanged();
                    // Children are queried by parent name on every click, with no caching.
                    subFunctions = getSubFunctions(paramer.getName());
                    subFunctionsAdapter.setParamers(subFunctions);
                    // Cleared so that a child highlighted under the previous parent does not carry
                    // over as a position in the new list.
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
        // Headers become INVISIBLE so they keep their space in the tab row, while content areas
        // become GONE and free their space.
        headTwo.setVisibility(View.INVISIBLE);
        headOne.setVisibility(View.INVISIBLE);
        headThree.setVisibility(View.INVISIBLE);
        headFour.setVisibility(View.INVISIBLE);
        ll_lists.setVisibility(View.GONE);
        ll_filter.setVisibility(View.GONE);
        lv_salary.setVisibility(View.GONE);
        lv_distance.setVisibility(View.GONE);
    }

    /**
     * 用以设置下拉tile的状态
     *
     * @param type
     */
    public void setType(ParamType type) {
        this.currentType = type;
        // Hiding everything first leaves exactly one header and one content area visible for the
        // function, salary, filter and distance types. The area type leaves everything hidden.
        hideTrangel();
        if (type == ParamType.function) {
            headOne.setVisibility(View.VISIBLE);
            // List widths are recomputed from the display width on every opening. For a 1080 px
            // display, lv_list1 gets 486 px and lv_list2 gets 540 px. The layout params are
            // changed in place and applied by the requestLayout call at the end of setType.
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            lv_list1.getLayoutParams().width = (int) (width * 0.45);
            lv_list2.getLayoutParams().width = (int) (width * 0.5);
            // Rows load only once. Reopening the tab keeps the loaded rows and the current
            // selection, and the child list is hidden only on this first load.
            if (null == parentFunctions) {
                parentFunctions = getParentFunctions();
                parentFunctionsAdapter.setParamers(parentFunctions);
                parentFunctionsAdapter.notifyDataSetChanged();
                lv_list2.setVisibility(View.GONE);
            }
            ll_lists.setVisibility(View.VISIBLE);
        } else if (type == ParamType.salary) {
            headTwo.setVisibility(View.VISIBLE);
            // Loaded and bound once, so later openings reuse the same rows and adapter.
            if (null == salarys) {
                salarys = getSalarys();
                salaryAdapter.setParamers(salarys);
                lv_salary.setAdapter(salaryAdapter);
                salaryAdapter.notifyDataSetChanged();
            }
            lv_salary.setVisibility(View.VISIBLE);

        } else if (type == SearchDropListView.ParamType.filter) {
            headThree.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.VISIBLE);
        } else if (type == SearchDropListView.ParamType.distance) {
            headFour.setVisibility(View.VISIBLE);
            // Built and bound once, on the first opening of the distance tab.
            if (null == distances) {
                distances = getDistances();
                distanceAdapter.setParamers(distances);
                lv_distance.setAdapter(distanceAdapter);
                distanceAdapter.notifyDataSetChanged();
            }
            lv_distance.setVisibility(View.VISIBLE);
        }
        // 重新布局
        ll_filter.getParent().requestLayout();

    }

    /**
     * Clears highlighted rows and hides the child list, but keeps every loaded list and the stored
     * SearchParamer. Each filter row must have a TextView as its first child, and that text is set
     * back to "不限".
     */
    public void resetSearchDropView() {
        parentFunctionsAdapter.setSelectedIndex(-1);
        parentFunctionsAdapter.notifyDataSetChanged();

        salaryAdapter.setSelectedIndex(-1);
        salaryAdapter.notifyDataSetChanged();
        lv_list2.setVisibility(View.GONE);
        // Not notified here, because lv_list2 is hidden and its adapter is notified on the next
        // parent click.
        subFunctionsAdapter.setSelectedIndex(-1);

        distanceAdapter.setSelectedIndex(-1);
        distanceAdapter.notifyDataSetChanged();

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
        // The first entry returned here is the one the click handler treats as the unlimited
        // choice.
        return activity.getHtApplication().getTopFunctions();
    }

    /**
     * 设置view不可点击，阻止向下传递
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the panel, so the touch does not pass
        // through to views behind it.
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
        // The list returned by the DAO must be mutable, because a "不限" entry with an empty id is
        // inserted at index 0. Each call inserts a new one, but setType calls this method only
        // once.
        List<Paramers> paramers = this.activity.getHtApplication().getOrmDateBaseHelper().getDictionaryDao()
                .findDictionaryByType("SALARY");
        Paramers p = new Paramers();
        p.setName("不限");
        p.setId("");
        paramers.add(0, p);
        return paramers;
    }

    public List<Paramers> getDistances() {
        // Built fresh on each call: first the "不限" entry with an empty id, then entries whose ids
        // are the kilometre limits 1, 3 and 5 named in their labels.
        List<Paramers> paramers = new ArrayList<Paramers>(4);

        Paramers p = new Paramers();
        p.setName("不限");
        p.setId("");
        paramers.add(0, p);

        p = new Paramers();
        p.setName("1公里以内");
        p.setId("1");
        paramers.add(p);

        p = new Paramers();
        p.setName("3公里以内");
        p.setId("3");
        paramers.add(p);

        p = new Paramers();
        p.setName("5公里以内");
        p.setId("5");
        paramers.add(p);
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
     * setType has no branch for area, so passing it only hides every header and content area.
     */
    public enum ParamType {
        // area: the area tab of SearchDropFourView
        distance, function, salary, filter, area
    }

    /**
     * 隐藏距离tab
     */
    public void hideDistanceDropView() {
        // Zero-size LinearLayout params remove the header's space from its row. These params only
        // take effect if the header's parent is a LinearLayout.
        headFour.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    /**
     * 显示距离tab
     */
    public void showDistanceDropView() {
        // Gives the header a share of the row's width again through weight 1.0, with a
        // wrap-content height.
        headFour.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    }

}
