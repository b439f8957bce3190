/*
 * Supplies the personal center rows, pairing label arrys[i] with the fixed icon icons[i], so the
 * label array must have no more than the four icons; a null array gives an empty list.
 */
package com.norronix.activity.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronix.jobhunting.R;

/**
 * 个人中心listView 的适配器
 */
public class MyCenterListAdpater extends BaseAdapter {
	private Context context;
	private String[] arrys;

	/** listView icon */
	private int[] icons = { R.drawable.mine_icon_resume,
			R.drawable.mine_icon_view, R.drawable.mine_icon_message,
			R.drawable.mine_icon_set };

	/**
	 * 适配器的构造函数
	 * 
	 * @param arrys
	 * @param context
	 */
	public MyCenterListAdpater(String[] arrys, Context context) {
		this.arrys = arrys;
		this.context = context;
	}

	public int getCount() {
		return this.arrys != null ? this.arrys.length : 0;
	}

	public Object getItem(int position) {
		return this.arrys != null ? this.arrys[position] : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call without reusing convertView; a position past the four icons
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.layout_mine_list_item, null);
		ImageView ivLeft = (ImageView) itemView
				.findViewById(R.id.my_center_lv_item_left_icon);
		ivLeft.setBackgroundResource(icons[position]);
		TextView tv = (TextView) itemView.findViewById(R.id.my_center_lv_item_label);
		tv.setText(this.arrys[position]);
		return itemView;
	}

	public String[] getArrys() {
		return arrys;
	}

	/**
	 * Does not notify the list, so a new array shows only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setArrys(String[] arrys) {
		this.arrys = arrys;
	}

}
