/*
 * Feeds a ListView with Function rows. setParamers supplies the list and setSelectedIndex the
 * highlighted position; both are plain fields read in getView, so a change shows on the next
 * redraw. Rows of type INDUSTRIES always get the same background, whatever the selection.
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
import com.model.db.Function;

import java.util.List;

/**
 * 职位大类列表适配器。第0行为"不限"；INDUSTRIES 类型的行是分组标题，置灰；选中行高亮。
 */
@SuppressLint("InflateParams")
public class FsFunctionsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Function> paramers;
	private int selectedIndex = -1;

	public FsFunctionsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setParamers(List<Function> paramers) {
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
		// A null list counts as empty, so the adapter can be attached before setParamers is
		// called.
		return paramers == null ? 0 : paramers.size();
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
			// Recycled rows are reused, so both branches below must set the background, or a row
			// could keep the colour of another position.
			view = inflater.inflate(R.layout.layout_parame_item, null);
		}
		Function function = paramers.get(position);
		((TextView) view.findViewById(R.id.tv_p_item)).setText(function.getName());
		// Case is ignored, so "industries" also matches. The type check comes before the selection
		// check, so a header at selectedIndex still keeps its grey.
		if ("INDUSTRIES".equalsIgnoreCase(function.getType())) {
			view.setBackgroundColor(0xffe7e7e7);
		} else {
			view.setBackgroundColor(position == selectedIndex ? 0xffffffff : 0xfff5f5f5);
		}
		return view;
	}
}
