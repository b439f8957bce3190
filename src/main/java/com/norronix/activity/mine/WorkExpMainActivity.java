/*
 * Shows the work experiences of the resume held in ResumeModifyActivity.resume as a list, and lets
 * the user add, open or delete entries. Adding or tapping a row starts WorkExpAddActivity for a
 * result. When it returns OK, the whole resume is fetched again through ResumeAsyncTask, and
 * refresh swaps in its experience list. Deletes go through WorkExpAsyncTask, and the row is
 * removed locally only after a reply with msg code 10200. The isDone flag lets only one add, open
 * or delete run at a time.
 */
package com.norronix.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.net.WorkExpAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.ResumeDetail;
import com.model.WorkExp;

import java.util.List;

public class WorkExpMainActivity extends CommonActivity
{
	public static final String ACTION_ALL_WORKEXP = "ACTION_ALL_WORKEXP";
	
	private ListView expList;
	/**
	 * True while delete buttons are shown. The title bar button toggles it, and getView reads it
	 * on every redraw.
	 */
	private boolean isEditting;
	private TextView rightBtn;
	private BaseAdapter workAdapter;
	private ResumeDetail resume;
	private List<WorkExp> workExps;
	/**
	 * Request codes that let onActivityResult tell a return from editing apart from a return from
	 * adding.
	 */
	private final int addRequestCode = 0;
	private final int modRequestCode = 1;
	/**
	 * Cleared when an add, open or delete starts, and set again by onActivityResult or refresh, so
	 * taps made in between are ignored.
	 */
	private boolean isDone = true;
	/**
	 * Row index of the last delete sent. refresh removes this index from workExps when the delete
	 * reply arrives.
	 */
	private int deletedPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_working_exp_list);
		// Reads the resume shared through ResumeModifyActivity's static field. If it is null the
		// list starts empty, since getCount treats a null list as zero rows.
		resume=ResumeModifyActivity.resume;
		if(resume!=null)
			workExps = resume.getExperiences();
		init();
	}
	
	@Override
	public void refresh(ViewCommonResponse viewCommonResponse)
	{
		super.refresh(viewCommonResponse);
		if (200 == viewCommonResponse.getHttpCode())
		{
			switch (viewCommonResponse.getAction())
			{
				// Resume reload after an add or edit. The fresh resume is also written back to the
				// shared static field.
				case ResumeAsyncTask.GET_CV_DETAIL:
					if (10200 == viewCommonResponse.getMsgCode())
					{
						resume = (ResumeDetail) viewCommonResponse.getData();
						ResumeModifyActivity.resume = resume;
						if(resume!=null){
							workExps = resume.getExperiences();
							workAdapter.notifyDataSetChanged();
						}
						setRightBtnVisibility();
					}
					break;
				// Reply to the delete request built in deleteWorkEp, which uses action 23.
				case 23:
					if (10200 == viewCommonResponse.getMsgCode())
					{
						setResult(RESULT_OK);
						workExps.remove(deletedPosition);
						workAdapter.notifyDataSetChanged();
						setRightBtnVisibility();
					}
					showToast(viewCommonResponse.getMessage());
					break;

			}
		}
		ProgressDialogUtil.close();
		// Any reply, failed ones too, ends the running delete.
		isDone = true;
	}
	
	/**
	 * With no entries, editing mode is reset to off and the button is hidden, so an emptied list
	 * does not stay in delete mode.
	 */
	private void setRightBtnVisibility(){
		if(workExps==null||workExps.size()==0){
			rightBtn.setText("编辑");
			isEditting = false;
			rightBtn.setVisibility(View.GONE);
		}else
			rightBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		isDone = true;
		// A cancelled add or edit only frees isDone. On OK, flags on ResumeModifyActivity are set
		// (isWorkUpdate only for the edit request code) and the resume is fetched again.
		if(resultCode==RESULT_OK){
			if (requestCode == modRequestCode)
				ResumeModifyActivity.isWorkUpdate=true;
			else
				ResumeModifyActivity.isWorkUpdate=false;
			ResumeModifyActivity.isEduUpdate=true;
			setResult(RESULT_OK);
			BaseRequest request = createPIDRequest(ResumeAsyncTask.GET_CV_DETAIL);
			request.setParam("resumeID", ResumeModifyActivity.resumeID);
			new ResumeAsyncTask(this).execute(request);
			showDataLoadingDialog();
		}
	}
	
	public void onBtnAddClick(View view)
	{
		if(isDone){
		isDone=false;
		Intent intent = new Intent();
		intent.setAction(WorkExpAddActivity.ACTION_ADD_WORKEXP);
		startActivityForResult(intent, addRequestCode);
		}
	}
	
	private void init()
	{
		ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_leftbutton);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.person_working_experience));
		isEditting = false;
		rightBtn = (TextView) findViewById(R.id.titlebar_rightbutton);
		rightBtn.setText("编辑");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				isEditting=!isEditting;
				if(isEditting)
					rightBtn.setText("完成");
				else 
					rightBtn.setText("编辑");
				workAdapter.notifyDataSetChanged();
			}
		});
		setRightBtnVisibility();
		expList = (ListView) findViewById(R.id.exp_list);
		workAdapter = new BaseAdapter()
		{
			
			@Override
			public int getCount()
			{
				return workExps!=null?workExps.size():0;
			}
			
			@Override
			public Object getItem(int position)
			{
				// Returns the position itself, not the WorkExp.
				return position;
			}
			
			@Override
			public long getItemId(int position)
			{
				return position;
			}
			
			@SuppressLint("InflateParams")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				Holder h;
				if (convertView == null)
				{
					h = new Holder();
					convertView = getLayoutInflater().inflate(R.layout.resume_exp_list_item, null);
					h.name = (TextView) convertView.findViewById(R.id.name);
					h.time = (TextView) convertView.findViewById(R.id.time);
					h.delete = (Button) convertView.findViewById(R.id.btn_delete);
					convertView.setTag(h);
				}
				else
					h = (Holder) convertView.getTag();
				WorkExp workExp = workExps.get(position);
				h.name.setText(workExp.getCompanyName());
				String strDate = "";
				String startDate = workExp.getStartDate();
				// Dates of 10 or more characters are cut by position: characters 0-3 give the year
				// and 5-6 give the month. A shorter or null start leaves only the joining word
				// before the end part.
				if (startDate != null && startDate.length() >= 10)
				{
					strDate += startDate.substring(0, 4) + "年" + startDate.substring(5, 7) + "月";
				}
				strDate += "到";
				String endDate = workExp.getEndDate();
				// A null end date shows the word for now. A non-null end shorter than 10
				// characters adds nothing after the joining word.
				if (endDate != null)
				{
					if (endDate.length() >= 10)
						strDate += endDate.substring(0, 4) + "年" + endDate.substring(5, 7) + "月";
				}
				else
					strDate += "现在";

				h.time.setText(strDate);
				// Rows are recycled, so the position is stored on the button and read back at
				// click time rather than captured once.
				h.delete.setTag(position);
				h.delete.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if(isDone){
							isDone = false;
							int currentPosition = (Integer) v.getTag();
							deleteWorkEp(currentPosition);
						}
					}
				});
				if (isEditting)
					h.delete.setVisibility(View.VISIBLE);
				else
					h.delete.setVisibility(View.GONE);
				return convertView;
			}
			
		};
		expList.setAdapter(workAdapter);
		expList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Same guard as the add button: ignored while another operation is pending.
				if(isDone){
					isDone=false;
					Intent intent = new Intent();
					intent.setAction(WorkExpAddActivity.ACTION_MODIFY_WORKEXP);
					intent.putExtra("position", position);
					startActivityForResult(intent, modRequestCode);
				}
			}
		});
	}
	
	/**
	 * Needs a non-null resume and a position valid in workExps. The reply arrives in refresh under
	 * action 23.
	 */
	private void deleteWorkEp(int position){
		deletedPosition=position;
		BaseRequest baseRequest = new BaseRequest();
		baseRequest.setAction(23);
		baseRequest.setParam("resumeID", resume.getId());
		baseRequest.setParam("id", workExps.get(position).getId());
		WorkExpAsyncTask task = new WorkExpAsyncTask(this);
		task.execute(baseRequest);
		showDataLoadingDialog();
	}
	
	class Holder
	{
		TextView name;
		TextView time;
		Button delete;
	}
}
