/*
 * Adapter that shows an array of strings as the rows of the account settings list, one inflated
 * text row per entry.
 */
package com.norronix.activity.mine.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.jobhunting.R;

public class AccountSettingListAdpater extends BaseAdapter
{
	private String[] arrys;
	private Context context;

	public AccountSettingListAdpater(String[] arrys, Context context) {
		this.arrys = arrys;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// A null array gives an empty list. getView indexes arrys directly, and ListView does not
		// call it when the count is zero.
		return arrys != null ? arrys.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return arrys != null ? arrys[position] : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = layoutInflater.inflate(R.layout.layout_account_setting_list_item, null);
		TextView tv = (TextView) itemView.findViewById(R.id.account_setting_item_name);
		tv.setText(arrys[position]);
		return itemView;
	}

	public String[] getArrys()
	{
		return arrys;
	}

	/**
	 * Replacing the array does not redraw the list. Callers need notifyDataSetChanged for the new
	 * entries to show.
	 */
	public void setArrys(String[] arrys)
	{
		this.arrys = arrys;
	}

}
