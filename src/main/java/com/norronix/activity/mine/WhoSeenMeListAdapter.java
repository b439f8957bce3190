/*
 * Renders each ViewResumeRecord into the layout id given to the constructor, with company name,
 * trade, nature, scale and view date. The activity replaces the list on the first page, appends
 * later pages and then calls notifyDataSetChanged. The adapter keeps no other state.
 */
package com.norronix.activity.mine;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;
import com.model.mine.ViewResumeRecord;

import java.util.List;

/**
 * Companies that viewed my resume.
 */
public class WhoSeenMeListAdapter extends BaseAdapter {
	private List<ViewResumeRecord> recordList;
	private LayoutInflater inflater;
	/**
	 * The layout inflated for every row. It must contain all five whoseenme_listitem views, or the
	 * casts below fail on null.
	 */
	private int resource;

	public WhoSeenMeListAdapter(Context context, List<ViewResumeRecord> recordList, int resource) {
		this.recordList = recordList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setRecordList(List<ViewResumeRecord> recordList) {
		this.recordList = recordList;
	}

	public void addRecordList(List<ViewResumeRecord> recordList) {
		// Appends in place to whatever list was last set, so that list must accept addAll.
		this.recordList.addAll(recordList);
	}

	/**
	 * Counts only records, not the footer the activity adds to the ListView.
	 */
	public int getCount() {
		return recordList.size();
	}

	public Object getItem(int position) {
		return recordList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated per call and convertView is ignored, so no row shows text left
		// over from another position.
		View view = inflater.inflate(resource, null);
		ViewResumeRecord record = recordList.get(position);
		((TextView) view.findViewById(R.id.whoseenme_listitem_companyname)).setText(record.getCompanyName());
		((TextView) view.findViewById(R.id.whoseenme_listitem_trade)).setText(record.getTrade());
		((TextView) view.findViewById(R.id.whoseenme_listitem_companynature)).setText(record.getCompanyNature());
		((TextView) view.findViewById(R.id.whoseenme_listitem_companyscale)).setText(record.getCompanyScale());
		// viewDate is epoch milliseconds, as the other record lists use.
		if (StringUtil.isNotEmpty(record.getViewDate()))
			((TextView) view.findViewById(R.id.whoseenme_listitem_date)).setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(record.getViewDate())));
		return view;
	}
}
