/*
 * Binds a company's other positions into rows of name, salary, city, education and experience,
 * reusing recycled rows through a ViewHolder kept in each row's tag. Unlike PushJobsAdpater, add
 * redraws the list itself, so a page can be appended straight from a load callback. The list is
 * whatever the constructor received and may be null until the first add creates it.
 */
package com.norronix.activity.index.job;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.model.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司其他职位列表适配器
 */
public class CompanyJobsAdapter extends BaseAdapter {

	private CommonActivity activity;
	/**
	 * May be null until add runs; getCount treats null as empty.
	 */
	private List<Position> jobs;

	public CompanyJobsAdapter(CommonActivity activity, List<Position> jobs) {
		this.activity = activity;
		this.jobs = jobs;
	}

	public List<Position> getJobs() {
		return jobs;
	}

	/** 追加一页职位并刷新列表 */
	public void add(List<Position> list) {
		// Lazily creates the list so paging can start from null; a null argument throws in addAll.
		if (jobs == null) {
			jobs = new ArrayList<Position>();
		}
		jobs.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jobs == null ? 0 : jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated with the parent for layout params but not attached; the ListView attaches it.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_otherjob_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.p_position_name);
			holder.salary = (TextView) convertView.findViewById(R.id.p_salary_name);
			holder.city = (TextView) convertView.findViewById(R.id.p_work_space);
			holder.education = (TextView) convertView.findViewById(R.id.p_edu_request);
			holder.workExp = (TextView) convertView.findViewById(R.id.p_work_exp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row shows nothing of its previous job.
		Position job = jobs.get(position);
		holder.name.setText(job.getPositionName());
		holder.salary.setText(job.getSalary());
		holder.city.setText(job.getCities());
		holder.education.setText(job.getRequireEducation());
		holder.workExp.setText(job.getWorkingLife());
		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
		public TextView salary;
		public TextView city;
		public TextView education;
		public TextView workExp;
	}
}
