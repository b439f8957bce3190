/*
 * Adapts JobViewHistory entries to rows showing a position name, a company name and a view date.
 * The first bind of a row inflates the caller's layout and caches its three TextViews in a
 * ViewCache tag, and later binds of a recycled row reuse them. setJobList replaces the list and
 * addJobList appends to it in place; the ListView redraws only after notifyDataSetChanged.
 */
package com.norronix.activity.mine;

import android.app.Service;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;
import com.model.JobViewHistory;

import java.util.List;

/**
 * 浏览记录列表
 */
public class JobViewListAdapter extends BaseAdapter {

	private List<JobViewHistory> jobList;
	/**
	 * Row layout id; it must hold view_job_name, view_job_company_name and view_job_date.
	 */
	private int resource;
	private LayoutInflater inflater;

	public JobViewListAdapter(Context context, List<JobViewHistory> jobList, int resource) {
		this.jobList = jobList;
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}

	public List<JobViewHistory> getJobList() {
		return jobList;
	}

	public void setJobList(List<JobViewHistory> jobList) {
		this.jobList = jobList;
	}

	/**
	 * Appends to the held list, so that list must be non-null and mutable.
	 */
	public void addJobList(List<JobViewHistory> jobList) {
		this.jobList.addAll(jobList);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return jobList == null ? 0 : jobList.size();
	}

	@Override
	public Object getItem(int position) {
		return jobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView jobNameText;
		TextView companyNameText;
		TextView applyDateText;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			jobNameText = (TextView) convertView.findViewById(R.id.view_job_name);
			companyNameText = (TextView) convertView.findViewById(R.id.view_job_company_name);
			applyDateText = (TextView) convertView.findViewById(R.id.view_job_date);

			ViewCache viewCache = new ViewCache();
			viewCache.jobNameText = jobNameText;
			viewCache.companyNameText = companyNameText;
			viewCache.applyDateText = applyDateText;
			// Cached so a recycled row skips the three lookups.
			convertView.setTag(viewCache);
		} else {
			ViewCache viewCache = (ViewCache) convertView.getTag();
			jobNameText = viewCache.jobNameText;
			companyNameText = viewCache.companyNameText;
			applyDateText = viewCache.applyDateText;
		}

		// Every field is set on each bind, so a reused row keeps nothing from the entry it showed
		// before.
		JobViewHistory job = jobList.get(position);
		jobNameText.setText(job.getPositionName());
		companyNameText.setText(job.getCompanyName());
		// viewDate is read as epoch milliseconds and formatted in the device time zone. It must
		// contain only digits, or parseLong throws. When it is empty the date text is cleared, so a
		// recycled row shows no other entry's date.
		if (StringUtil.isNotEmpty(job.getViewDate())) {
			applyDateText.setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(job.getViewDate())));
		} else {
			applyDateText.setText("");
		}
		
		return convertView;
	}

	/**
	 * Per-row holder of the three TextViews, stored as the row view's tag.
	 */
	private final class ViewCache {
		public TextView jobNameText;
		public TextView companyNameText;
		public TextView applyDateText;

	}

}
