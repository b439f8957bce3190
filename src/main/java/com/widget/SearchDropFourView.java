/*
 * Turns the drop-down search panel's distance list into an area list backed by a City adapter. The
 * constructor takes over the parent's list view and replaces its adapter, and setAreas fills it.
 * setType lets the parent switch tabs first, then shows the area header and list for the area tab.
 * The highlighted row is kept in the adapter as a position.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.model.db.City;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchDropListView with an area tab (the sub-cities of the search city, given by setAreas) in
 * place of distance. The area list is the list the parent holds as lv_distance (R.id.lv_area).
 * setActivity must be called before setType or any list click, because both dereference the
 * activity.
 */
public class SearchDropFourView extends SearchDropListView {

    /**
     * 获取列表数据适配器（区域）
     */
    public AreaAdapter areaAdapter;

    /**
     * 区域列表
     */
    public ListView lv_area;

    public SearchDropFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The area list is the parent's distance list itself, so setting the adapter here replaces
        // whatever the parent attached.
        lv_area = lv_distance;
        areaAdapter = new AreaAdapter(context);
        lv_area.setAdapter(areaAdapter);
    }

    /**
     * 用以设置下拉tile的状态，区域tab显示区域列表
     */
    @Override
    public void setType(ParamType type) {
        // The parent runs first, so for the area tab the two views below end up visible whatever
        // the parent set.
        super.setType(type);
        if (type == ParamType.area) {
            headFour.setVisibility(View.VISIBLE);
            lv_area.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置区域列表（调用方在下标 0 放“不限”）
     */
    public void setAreas(List<City> areas) {
        // The list is stored, not copied, so the adapter keeps reading the caller's list.
        // Notifying redraws the rows.
        areaAdapter.setParamers(areas);
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * 区域列表的适配器，条目为 City，选中项高亮
     */
    public static class AreaAdapter extends BaseAdapter {

        private Context context;
        private List<City> paramers = new ArrayList<City>();
        /**
         * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
         * Changing it needs notifyDataSetChanged before the rows repaint.
         */
        private int selectedIndex = -1;

        public AreaAdapter(Context context) {
            this.context = context;
        }

        public void setParamers(List<City> paramers) {
            this.paramers = paramers;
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
                // Padding is 12 dp converted to whole pixels; for example, density 2.0 gives 24
                // px.
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                tv.setTextSize(15);
            }
            tv.setText(paramers.get(position).getName());
            // The color is set on every bind because a recycled row keeps the color of the
            // position it showed before.
            tv.setTextColor(context.getResources().getColor(
                    position == selectedIndex ? R.color.text_selected : R.color.text_unselected));
            return tv;
        }
    }

}
