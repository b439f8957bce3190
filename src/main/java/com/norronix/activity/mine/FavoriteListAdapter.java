/*
 * Turns PositionFavorite entries into list rows showing the position name, the company and the
 * creation date. Each row has a checkbox that appears only in edit mode. The hosting activity
 * toggles edit mode and shares its map of ticked ids, and it also receives every checkbox change,
 * so the context passed in must implement CompoundButton.OnCheckedChangeListener.
 */
package com.norronix.activity.mine;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norronix.jobhunting.R;
import com.model.mine.PositionFavorite;

import java.util.List;
import java.util.Map;

/**
 * Job favorite.
 */
public class FavoriteListAdapter extends BaseAdapter {
	private List<PositionFavorite> jobList;
	private LayoutInflater inflater;
	private int resource;
	private boolean isEditMode=false;
	private Context context;
	/**
	 * The activity's ticked ids, read so that a row drawn again shows its tick.
	 */
	private Map<String, String> selectedIds;
	
	public FavoriteListAdapter(Context context,List<PositionFavorite> jobList, int resource){
		this.jobList=jobList;
		this.resource=resource;
		this.context=context;
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<PositionFavorite> getJobList() {
		return jobList;
	}

	/**
	 * Keeps the given list itself, not a copy; addJobList later appends into that same list.
	 */
	public void setJobList(List<PositionFavorite> jobList) {
		this.jobList = jobList;
	}
	
	public void addJobList(List<PositionFavorite> jobList) {
		this.jobList.addAll(jobList);
	}

	public int getCount() {
		return jobList!=null?jobList.size():0;
	}

	public Object getItem(int position) {
		return jobList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no checkbox state
		// or listener carries over between rows; the tick is set from selectedIds instead.
		View view=inflater.inflate(resource, null);
		TextView jobNameText=(TextView)view.findViewById(R.id.favorite_job_name);
		TextView companyNameText=(TextView)view.findViewById(R.id.favorite_job_company_name);
		TextView applyDateText=(TextView)view.findViewById(R.id.favorite_job_date);
		PositionFavorite job=jobList.get(position);
		CheckBox cBox = (CheckBox)view.findViewById(R.id.chb_favorite_job);
		// The tag carries the favorite id that the activity's onCheckedChanged reads back.
		cBox.setTag(job.getId());
		if (isEditMode){
			cBox.setVisibility(View.VISIBLE);
		}else{
			cBox.setVisibility(View.GONE);
		}
		// The tick is restored before the listener is attached, so this setChecked does not call
		// back into the activity; a null map shows every row unticked.
		cBox.setChecked(selectedIds != null && selectedIds.containsKey(job.getId()));
		// Throws ClassCastException if the context given to the constructor does not implement the
		// listener.
		cBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)context);
		jobNameText.setText(job.getPositionName());
		companyNameText.setText(job.getCompanyName());
		// createTime must be a numeric millisecond string; Long.parseLong throws
		// NumberFormatException otherwise.
		applyDateText.setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(job.getCreateTime())));
		return view;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public void setSelectedIds(Map<String, String> selectedIds) {
		this.selectedIds = selectedIds;
	}

}
