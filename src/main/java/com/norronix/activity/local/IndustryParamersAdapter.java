/*
 * Lists Paramers by name in one column and shows the tick icon only on the row at selectedIndex.
 * An index of -1, or any index outside the list, shows no tick. The list and the index are plain
 * fields read at draw time, so a caller swaps them and then has the ListView redraw.
 */
package com.norronix.activity.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.jobhunting.R;

import java.util.List;

/**
 * 单列选项列表适配器（子职位、薪资、距离），选中行打勾。
 */
@SuppressLint("InflateParams")
public class IndustryParamersAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Paramers> paramers;
	private int selectedIndex = -1;

	public IndustryParamersAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<Paramers> getParamers() {
		return paramers;
	}

	public void setParamers(List<Paramers> paramers) {
		this.paramers = paramers;
	}

	/**
	 * -1 表示无选中行
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		// The list is not null-checked here, so setParamers must be called before the adapter is
		// drawn.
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.layout_parame_item, null);
		}
		((TextView) view.findViewById(R.id.tv_p_item)).setText(paramers.get(position).getName());
		// Visibility is set on every call because a recycled row may still carry the tick from
		// another position. GONE also frees the icon's space.
		view.findViewById(R.id.p_item_icon).setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
		return view;
	}
}
