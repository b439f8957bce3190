/*
 * Binds Position objects into one shared job-row layout, caching child views in a ViewHolder so
 * recycled rows skip findViewById. setJobList replaces the list and add extends it, but neither
 * calls notifyDataSetChanged, so the caller must redraw after each change. The distance line shows
 * only when isShowDistance is on and the position carries a non-empty distance.
 */
package com.norronix.activity.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.util.DateFormatTool;
import com.norronix.util.StringUtil;
import com.model.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位列表适配器（首页推荐、搜索结果、附近、浏览记录共用）
 */
public class PushJobsAdpater extends BaseAdapter {

	/**
	 * Kept by reference: add appends to the list given in the constructor or setJobList, and
	 * getJobList returns that same list.
	 */
	private List<Position> jobList;
	private CommonActivity activity;
	/** 是否显示距离 */
	private boolean isShowDistance = true;

	public PushJobsAdpater(List<Position> jobList, CommonActivity activity) {
		this.jobList = jobList;
		this.activity = activity;
	}

	public List<Position> getJobList() {
		return jobList;
	}

	/**
	 * Replaces the list without a redraw; call notifyDataSetChanged afterwards.
	 */
	public void setJobList(List<Position> jobList) {
		this.jobList = jobList;
	}

	/** 追加一页职位，列表为空时新建 */
	public void add(List<Position> jobs) {
		// Lazily creates the list so paging can start from null; a null jobs argument throws in
		// addAll, an empty one changes nothing.
		if (jobList == null) {
			jobList = new ArrayList<Position>();
		}
		jobList.addAll(jobs);
	}

	/**
	 * Defaults to true and is only read in getView, so a change appears on the next redraw.
	 */
	public void setIsShowDistance(boolean isShowDistance) {
		this.isShowDistance = isShowDistance;
	}

	/** 关键字搜索的列表与其他列表显示相同 */
	public void setIsStyleSearch(boolean isStyleSearch) {
	}

	@Override
	public int getCount() {
		return jobList == null ? 0 : jobList.size();
	}

	@Override
	public Object getItem(int position) {
		return jobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when nothing can be recycled; its holder goes into the row's tag
		// and is read back on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_index_recommend_job_list_item, parent, false);
			holder = new ViewHolder();
			holder.jobName = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_jobname);
			holder.degree = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_degree);
			holder.experience = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_experience);
			holder.city = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_city);
			holder.companyName = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_companyname);
			holder.distance = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_distance);
			holder.salary = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_salary);
			holder.date = (TextView) convertView.findViewById(R.id.jobrecommend_listview_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Position job = jobList.get(position);
		holder.jobName.setText(job.getPositionName());
		holder.degree.setText(job.getRequireEducation());
		holder.experience.setText(job.getWorkingLife());
		holder.city.setText(job.getCities());
		holder.companyName.setText(job.getCompanyName());
		holder.salary.setText(job.getSalary());
		holder.date.setText(DateFormatTool.dateTime2Date(job.getPublishTime()));
		// 距离（公里）：有距离且允许显示时才显示，关键字搜索也一样
		String distance = job.getDistance();
		if (isShowDistance && StringUtil.isNotEmpty(distance)) {
			// Distance is shown as given with a "km" suffix, e.g. "1.5" becomes "1.5km"; the else
			// branch hides it so a recycled row never keeps another job's distance.
			holder.distance.setText(distance + "km");
			holder.distance.setVisibility(View.VISIBLE);
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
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
