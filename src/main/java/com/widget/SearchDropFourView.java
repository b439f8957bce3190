package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

/**
 * Dropdown panel with four tabs: function, salary, filter and area (the sub-cities of the search
 * city, given by setAreas). setActivity must be called before setType or any list click, because
 * both dereference the activity.
 */
public class SearchDropFourView extends RelativeLayout {

    List<Paramers> salarys;


    List<Function> parentFunctions;
    List<Paramers> subFunctions;
    private List<City> subCitiesData;

    private View view;
    private View headOne;
    private View headTwo;
    private View headThree;
    private View headFour;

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
     * 获取列表数据适配器（区域）
     */
    public AreaAdapter areaAdapter;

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
     * 区域列表
     */
    public ListView lv_area;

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
    public SearchDropFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that the MATCH_PARENT params passed to addView below are
        // the ones applied.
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
        lv_area = (ListView) view.findViewById(R.id.lv_area);

        ll_lists = (LinearLayout) view.findViewById(R.id.ll_lists);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        bt_filter = (Button) view.findViewById(R.id.bt_filter);

        salaryAdapter = new IndustryParamersAdapter(context);
        parentFunctionsAdapter = new FsFunctionsAdapter(context);
        subFunctionsAdapter = new IndustryParamersAdapter(context);
        areaAdapter = new AreaAdapter(context);
        lv_area.setAdapter(areaAdapter);

        lv_list1.setAdapter(parentFunctionsAdapter);

        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The position indexes parentFunctions directly, so the adapter must show that
                // same list in the same order.
                Function paramer = parentFunctions.get(position);
                // Row 0 is the "unlimited" entry. It selects itself, tells the activity, and hides
                // the second-level list instead of loading children.
                if (position == 0) {
                    parentFunctionsAdapter.setSelectedIndex(position);
                    activity.selectedUnlimitedFunction();
                    parentFunctionsAdapter.notifyDataSetChanged();
                    lv_list2.setVisibility(View.GONE);
                } else if (!paramer.getType().equalsIgnoreCase("INDUSTRIES")) {
                    parentFunctionsAdapter.setSelectedIndex(position);
                    parentFunctionsAdapter.notifyDataSetChanged();
                    subFunctions = getSubFunctions(paramer.getName());
                    subFunctionsAdapter.setParamers(subFunctions);
                    // Clears any child highlight carried over from the previously chosen parent.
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
        // Tab heads become INVISIBLE and keep their space; content panels become GONE and
        // collapse.
        headTwo.setVisibility(View.INVISIBLE);
        headOne.setVisibility(View.INVISIBLE);
        headThree.setVisibility(View.INVISIBLE);
        headFour.setVisibility(View.INVISIBLE);
        ll_lists.setVisibility(View.GONE);
        ll_filter.setVisibility(View.GONE);
        lv_salary.setVisibility(View.GONE);
        lv_area.setVisibility(View.GONE);
    }

    /**
     * 用以设置下拉tile的状态
     *
     * @param type
     */
    public void setType(ParamType type) {
        this.currentType = type;
        // Everything is hidden first so only the panel for the requested tab ends up visible.
        hideTrangel();
        if (type == ParamType.function) {
            headOne.setVisibility(View.VISIBLE);
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // The two columns take 45% and 50% of the screen width, truncated. For example, 1080
            // px gives 486 and 540, leaving 54 px.
            lv_list1.getLayoutParams().width = (int) (width * 0.45);
            lv_list2.getLayoutParams().width = (int) (width * 0.5);
            // Each list is loaded only on the first open and reused afterwards, so later data
            // changes are not picked up.
            if (null == parentFunctions) {
                parentFunctions = getParentFunctions();
                parentFunctionsAdapter.setParamers(parentFunctions);
                parentFunctionsAdapter.notifyDataSetChanged();
                // The sub list is hidden only on first load. Later opens keep whatever sub list
                // was last shown.
                lv_list2.setVisibility(View.GONE);
            }
            ll_lists.setVisibility(View.VISIBLE);
        } else if (type == ParamType.salary) {
            headTwo.setVisibility(View.VISIBLE);
            if (null == salarys) {
                salarys = getSalarys();
                salaryAdapter.setParamers(salarys);
                lv_salary.setAdapter(salaryAdapter);
                salaryAdapter.notifyDataSetChanged();
            }
            lv_salary.setVisibility(View.VISIBLE);

        } else if (type == SearchDropFourView.ParamType.filter) {
            headThree.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.VISIBLE);
        } else if (type == SearchDropFourView.ParamType.area) {
            headFour.setVisibility(View.VISIBLE);
            lv_area.setVisibility(View.VISIBLE);
        }
        // 重新布局
        ll_filter.getParent().requestLayout();

    }

    /**
     * Clears every selection (index -1 means nothing highlighted) and resets the three filter
     * labels to the unlimited text.
     */
    public void resetSearchDropView() {
        parentFunctionsAdapter.setSelectedIndex(-1);
        parentFunctionsAdapter.notifyDataSetChanged();

        salaryAdapter.setSelectedIndex(-1);
        salaryAdapter.notifyDataSetChanged();
        lv_list2.setVisibility(View.GONE);
        subFunctionsAdapter.setSelectedIndex(-1);

        areaAdapter.setSelectedIndex(-1);

        // The first child of each filter row must be a TextView.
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
        List<Function> paramers = activity.getHtApplication().getTopFunctions();
        return paramers;
    }

    /**
     * 设置view不可点击，阻止向下传递
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so touches on the panel never reach views underneath.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 获取通过父级名称筛选的第二级分类
     *
     * @param parentName 父级名称
     */
    public List<Paramers> getSubFunctions(String parentName) {
        List<Paramers> paramers = this.activity.getHtApplication().getOrmDateBaseHelper().getFunctionDao()
                .findChildrenByName(parentName);
        return paramers;
    }


    /**
     * 获取薪资列表
     */
    public List<Paramers> getSalarys() {
        // An unlimited entry with an empty id is inserted at index 0, so the DAO must return a
        // mutable list.
        List<Paramers> paramers = this.activity.getHtApplication().getOrmDateBaseHelper().getDictionaryDao()
                .findDictionaryByType("SALARY");
        Paramers p = new Paramers();
        p.setName("不限");
        p.setId("");
        paramers.add(0, p);
        return paramers;
    }

    /**
     * 设置区域列表（调用方在下标 0 放“不限”）
     */
    public void setAreas(List<City> areas) {
        this.subCitiesData = areas;
        areaAdapter.setParamers(areas);
        areaAdapter.notifyDataSetChanged();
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
        // INVISIBLE keeps the panel's layout space, unlike GONE.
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


    public enum ParamType {
        area, function, salary, filter
    }

    /**
     * 区域列表的适配器，条目为 City，选中项高亮
     */
    public static class AreaAdapter extends BaseAdapter {

        private Context context;
        private List<City> paramers = new ArrayList<City>();
        private int selectedIndex = -1;

        public AreaAdapter(Context context) {
            this.context = context;
        }

        public void setParamers(List<City> paramers) {
            this.paramers = paramers == null ? new ArrayList<City>() : paramers;
        }

        public List<City> getParamers() {
            return paramers;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return paramers.size();
        }

        @Override
        public Object getItem(int position) {
            return paramers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(context);
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                tv.setTextSize(15);
            }
            tv.setText(paramers.get(position).getName());
            tv.setTextColor(context.getResources().getColor(
                    position == selectedIndex ? R.color.text_selected : R.color.text_unselected));
            return tv;
        }
    }

}
