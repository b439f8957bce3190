/*
 * Keeps one selection list shared by every instance and draws a row of removable chips from it,
 * with a count in parentheses. Every mutator changes the list and then calls refreshView on the
 * instance it was called on. Other instances keep showing their old rows until their own
 * refreshView runs. A chip's delete button removes the entry, redraws, and then passes the entry's
 * id to the DeleteListener.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.SimpleParam;
import com.norronix.jobhunting.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多选界面顶部的“已选”条目栏。已选列表是静态的：职位多选的一级界面和二级界面各有一个 SelectedView，
 * 彼此不传递结果，共用同一份选择。条目按 id（不区分大小写）删除。
 */
public class SelectedView extends LinearLayout {

	public interface DeleteListener {
		void deletedSelectedParam(String id);
	}

	private static List<SimpleParam> selectedParams = new ArrayList<SimpleParam>();

	private TextView tvTitle;
	private TextView tvCounts;
	private LinearLayout llParams;
	private DeleteListener deleteListener;

	public SelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_selected_view, this, true);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvCounts = (TextView) findViewById(R.id.tv_counts);
		llParams = (LinearLayout) findViewById(R.id.Lv_selected_params);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public void setViewBackgroudColor(int color) {
		setBackgroundColor(color);
	}

	public void setDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * 用给定的条目替换已选列表（跳过 null）
	 */
	public void setSelectedParams(List<SimpleParam> params) {
		selectedParams.clear();
		// params must not be null, and null entries are dropped.
		for (SimpleParam p : params) {
			if (p != null) {
				selectedParams.add(p);
			}
		}
		refreshView();
	}

	public List<SimpleParam> getSelectedParams() {
		// The live shared list is returned, so changes made through it show only after the next
		// refreshView.
		return selectedParams;
	}

	public void addParam(SimpleParam param) {
		// There is no duplicate check, so the same id can be added twice and then appears as two
		// chips.
		selectedParams.add(param);
		refreshView();
	}

	/**
	 * 删除与 param 的 id 相同的条目
	 */
	public void deleteParam(SimpleParam param) {
		Iterator<SimpleParam> it = selectedParams.iterator();
		while (it.hasNext()) {
			// Every entry with a matching id is removed, not just the first; for example, two
			// added copies are both removed.
			if (it.next().getId().equalsIgnoreCase(param.getId())) {
				it.remove();
			}
		}
		refreshView();
	}

	/**
	 * 删除父级为 parent 的所有条目
	 */
	public void deleteChildrenParam(SimpleParam parent) {
		Iterator<SimpleParam> it = selectedParams.iterator();
		while (it.hasNext()) {
			// The parent's id is the receiver of the comparison, so entries whose parent id is
			// null never match.
			if (parent.getId().equalsIgnoreCase(it.next().getParentId())) {
				it.remove();
			}
		}
		refreshView();
	}

	/**
	 * 按已选列表重建条目
	 */
	public void refreshView() {
		llParams.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final SimpleParam param : selectedParams) {
			View item = inflater.inflate(R.layout.layout_selected_param_item, llParams, false);
			((TextView) item.findViewById(R.id.tv_item_text)).setText(param.getName());
			item.findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteParam(param);
					if (deleteListener != null) {
						deleteListener.deletedSelectedParam(param.getId());
					}
				}
			});
			llParams.addView(item);
		}
		// For example, three entries show as (3).
		tvCounts.setText("(" + selectedParams.size() + ")");
	}
}
