/*
 * Renders InterviewInvitation entries as rows showing the company, the position, the message
 * content and the send date. Each row carries two links. Tapping the position name opens
 * JobDetailActivity for that position, and the company button opens the same activity in company
 * mode. The constructor takes a CommonActivity rather than a plain Context because the click
 * handlers call its slideInFromRight after starting the detail screen.
 */
package com.norronix.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;
import com.model.mine.InterviewInvitation;

import java.util.List;

/**
 * Interview invitations list.
 */
public class InterviewInvitListAdapter extends BaseAdapter {

	private List<InterviewInvitation> jobList;
	private LayoutInflater inflater;
	private int resource;
	private CommonActivity context;
	
	public InterviewInvitListAdapter(CommonActivity context,List<InterviewInvitation> jobList, int resource){
		this.context=context;
		this.jobList=jobList;
		this.resource=resource;
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<InterviewInvitation> getJobList() {
		return jobList;
	}

	public void setJobList(List<InterviewInvitation> jobList) {
		this.jobList = jobList;
	}
	
	public void addJobList(List<InterviewInvitation> jobList) {
		this.jobList.addAll(jobList);
	}

	public int getCount() {
		return jobList==null?0:jobList.size();
	}

	public Object getItem(int position) {
		return jobList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so any field left unset below shows the layout's
		// default rather than a previous row's text.
		View view=inflater.inflate(resource, null);
		TextView tvCompanyName=(TextView)view.findViewById(R.id.interview_company_name);
		TextView tvJobName=(TextView)view.findViewById(R.id.interview_position_name);
		TextView tvIntervewContent=(TextView)view.findViewById(R.id.interview_content_tv);
		TextView tvSendDate=(TextView)view.findViewById(R.id.interview_send_date_tv);
		TextView tvEnd=(TextView)view.findViewById(R.id.interview_title_end);
		Button btnCompanyDetail = (Button)view.findViewById(R.id.interview_company_detail_btn);
		InterviewInvitation invitation=jobList.get(position);
		// With no position name, the name and tvEnd are made INVISIBLE, which keeps their space;
		// an invisible name view also takes no taps.
		if (StringUtil.isNotEmpty(invitation.getPositionName())){
			tvEnd.setVisibility(View.VISIBLE);
			tvJobName.setVisibility(View.VISIBLE);
			tvJobName.setText(invitation.getPositionName());
		}else{
			tvEnd.setVisibility(View.INVISIBLE);
			tvJobName.setVisibility(View.INVISIBLE);
		}
		if (StringUtil.isNotEmpty(invitation.getCompanyName()))
			tvCompanyName.setText(invitation.getCompanyName());
		if (StringUtil.isNotEmpty(invitation.getContent()))
			tvIntervewContent.setText(invitation.getContent());
		if (StringUtil.isNotEmpty(invitation.getCreateTime()))
			tvSendDate.setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(invitation.getCreateTime())));
		// The position id rides on the view's tag so the click handler reads it when tapped; a
		// null id shows the empty-id toast instead of opening details.
		tvJobName.setTag(invitation.getPositionId());
		tvJobName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object positionObj = v.getTag();
				if (positionObj!=null){
					String positionId=(String)positionObj;
					Intent intent=new Intent(context,JobDetailActivity.class);
					intent.putExtra(JobDetailActivity.POSITON_ID_KEY, positionId);
					context.startActivity(intent);
					context.slideInFromRight(context);
				}else{
					Toast.makeText(context, "对不起，职位ID为空！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// The company button passes COMPANY_ID_KEY with SHOW_COMPANY true; its tag is cast to
		// String, so the eid must be a String or null.
		btnCompanyDetail.setTag(invitation.getEid());
		btnCompanyDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String entId = (String) v.getTag();
				Intent intent =new Intent(context,JobDetailActivity.class);
				intent.putExtra(JobDetailActivity.COMPANY_ID_KEY, entId);
				intent.putExtra(JobDetailActivity.SHOW_COMPANY, true);
				context.startActivity(intent);
				context.slideInFromRight(context);
			}
		});
		return view;
	}

}
