/*
 * Renders PositionApply entries as applied-job rows showing the position name, the company and the
 * delivery date. Unlike the other adapters here, it reuses recycled rows. The first inflation of a
 * row stores its three TextViews in a ViewCache tag, and later calls read them back instead of
 * searching the layout again.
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
import com.model.mine.PositionApply;

import java.util.List;

/**
 * Applied jobs for candidates.
 */
public class JobApplyListAdapter extends BaseAdapter {
	private List<PositionApply> jobList;
	private LayoutInflater inflater;
	private int resource;

	public JobApplyListAdapter(Context context, List<PositionApply> jobList,
			int resource) {
		this.jobList = jobList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<PositionApply> getJobList() {
		return jobList;
	}

	/**
	 * Keeps the caller's list object, not a copy.
	 */
	public void setJobList(List<PositionApply> jobList) {
		this.jobList = jobList;
	}

	/**
	 * Appends into the list currently held, so that list must accept addAll.
	 */
	public void addJobList(List<PositionApply> jobList) {
		this.jobList.addAll(jobList);
	}

	public int getCount() {
		return jobList == null ? 0 : jobList.size();
	}

	public Object getItem(int position) {
		return jobList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView jobNameText;
		TextView companyNameText;
		TextView applyDateText;

		if (convertView == null) {
			convertView = inflater.inflate(resource, null);

			jobNameText = (TextView) convertView
					.findViewById(R.id.apply_job_name);
			companyNameText = (TextView) convertView
					.findViewById(R.id.apply_job_company_name);
			applyDateText = (TextView) convertView
					.findViewById(R.id.apply_job_date);

			ViewCache viewCache = new ViewCache();
			viewCache.jobNameText = jobNameText;
			viewCache.companyNameText = companyNameText;
			viewCache.applyDateText = applyDateText;
			convertView.setTag(viewCache);
		} else {
			ViewCache viewCache = (ViewCache) convertView.getTag();
			jobNameText = viewCache.jobNameText;
			companyNameText = viewCache.companyNameText;
			applyDateText = viewCache.applyDateText;
		}
		PositionApply job = jobList.get(position);
		jobNameText.setText(job.getPositionName());
		companyNameText.setText(job.getCompanyName());
		// deliverTime is read as epoch milliseconds; a non-numeric value makes Long.parseLong
		// throw.
		applyDateText.setText(DateFormat.format(
				"yyyy-MM-dd",
				Long.parseLong(job.getDeliverTime())));
		return convertView;
	}

	/**
	 * Holds one row's looked-up TextViews so a recycled row skips findViewById.
	 */
	private final class ViewCache {
		public TextView jobNameText;
		public TextView companyNameText;
		public TextView applyDateText;
	}
}
