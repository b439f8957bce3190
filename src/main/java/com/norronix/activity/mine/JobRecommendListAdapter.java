/*
 * Binds a list of Position objects to rows of a caller-supplied layout for a ListView. getView
 * inflates a row only when no recycled view is passed in, looks up its eight TextViews once and
 * stores them in a ViewCache tag; a recycled row reads the views back from that tag. The list can
 * be replaced with setJobList or extended with addJobList, and the ListView redraws only after
 * notifyDataSetChanged.
 */
package com.norronix.activity.mine;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.norronix.util.DateFormatTool;
import com.model.Position;

import java.util.List;

/**
 * 职位推荐列表
 */
public class JobRecommendListAdapter extends BaseAdapter {

	private List<Position> jobList;
	/**
	 * The layout inflated for each row; it must contain all eight jobrecommend_listview_item ids,
	 * or findViewById returns null and the setText calls fail.
	 */
	private int resource;
	private LayoutInflater inflater;

	public JobRecommendListAdapter(Context context, List<Position> jobList, int resource) {
		this.jobList = jobList;
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}

	public List<Position> getJobList() {
		return jobList;
	}

	public void setJobList(List<Position> jobList) {
		this.jobList = jobList;
	}

	/**
	 * Appends in place, so the list already held must be non-null and mutable.
	 */
	public void addJobList(List<Position> jobList) {
		this.jobList.addAll(jobList);
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return jobList != null ? jobList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return jobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not an id from the model.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView jobName;
		TextView degree;
		TextView experience;
		TextView city;
		TextView companyName;
		TextView distance;
		TextView salary;
		TextView date;
		if (convertView == null) {
			// Inflated without a parent, so the row root gets no layout params from the ListView.
			convertView = inflater.inflate(resource, null);
			jobName = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_jobname);
			degree = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_degree);
			experience = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_experience);
			city = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_city);
			companyName = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_companyname);
			distance = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_distance);
			salary = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_salary);
			date = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_date);

			ViewCache viewCache = new ViewCache();
			viewCache.jobName = jobName;
			viewCache.degree = degree;
			viewCache.experience = experience;
			viewCache.city = city;
			viewCache.companyName = companyName;
			viewCache.distance = distance;
			viewCache.salary = salary;
			viewCache.date = date;
			// The tag lets recycled rows skip repeating the eight findViewById lookups.
			convertView.setTag(viewCache);
		} else {
			ViewCache viewCache = (ViewCache) convertView.getTag();
			jobName = viewCache.jobName;
			degree = viewCache.degree;
			experience = viewCache.experience;
			city = viewCache.city;
			companyName = viewCache.companyName;
			distance = viewCache.distance;
			salary = viewCache.salary;
			date = viewCache.date;
		}

		Position job = jobList.get(position);
		jobName.setText(job.getPositionName());
		degree.setText(job.getRequireEducation());
		experience.setText(job.getWorkingLife());
		city.setText(job.getCities());
		companyName.setText(job.getCompanyName());
		// Concatenating with an empty string turns the distance into text; setText with an int
		// argument would be read as a string resource id.
		distance.setText(job.getDistance()+"");
		salary.setText(job.getSalary());
		date.setText(DateFormatTool.dateTime2Date(job.getPublishTime()));
		return convertView;
	}

	/**
	 * Holds one row's views; it lives as that row's tag for as long as the view is recycled.
	 */
	private final class ViewCache {
		public TextView jobName;
		public TextView degree;
		public TextView experience;
		public TextView city;
		public TextView companyName;
		public TextView distance;
		public TextView salary;
		public TextView date;
	}

}
