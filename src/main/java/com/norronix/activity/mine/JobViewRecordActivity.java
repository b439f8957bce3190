/*
 * Lists jobs the user has viewed, read from the local position database, and lets the user clear
 * that history. onCreate takes PositionDao from the application's ORM helper before initView and
 * initData, since initData reads through it and needs the views. The title bar's right button
 * opens a confirmation dialog; confirming deletes the stored records, empties the in-memory list
 * and hides the button. Tapping a row opens that job's detail screen.
 */
package com.norronix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.PushJobsAdpater;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.db.dao.PositionDao;
import com.norronix.jobhunting.R;
import com.model.Position;
import com.widget.BaseDialog;
import com.widget.BottomView;
import com.widget.TitleBar;

import java.util.List;

/**
 * 浏览记录
 */
public class JobViewRecordActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TitleBar titleBar;
	private ListView lvJobs;
	private BottomView footView;
	private PositionDao positionDao;
	PushJobsAdpater jobsAdapter;
	List<Position> viewedJobs;
	private TextView rigthBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_view_record);
		// Has to be set before initData, which queries it.
		positionDao = htApplication.getOrmDateBaseHelper().getPositionDao();
		initView();
		initData();

	}

	private void initData() {
		viewedJobs = positionDao.getViewedHistory();
		jobsAdapter = new PushJobsAdpater(viewedJobs, this);
		jobsAdapter.setIsShowDistance(false);
		lvJobs.setAdapter(jobsAdapter);
		// Everything loads at once with no paging, so the footer goes straight to its finished
		// state.
		footView.finish();
		if (viewedJobs.size() == 0) {
			// With nothing to delete, the clear button in the title bar is hidden.
			rigthBtn.setVisibility(View.GONE);
		}
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.tl__titlebar);
		titleBar.setWidgetClick(this);
		rigthBtn = (TextView) findViewById(R.id.titlebar_rightbutton);
		lvJobs = (ListView) findViewById(R.id.Lv_Job);
		footView = new BottomView(this);
		// There is no header and the footer cannot be clicked, so a click position maps straight
		// to an index in the job list.
		lvJobs.addFooterView(footView, null, false);
		lvJobs.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job_apply_record, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		case R.id.titlebar_rightbutton:
			clearAllViewedPositons();
			break;
		default:
			break;
		}
	}

	private void clearAllViewedPositons() {

		BaseDialog.Builder builder = new BaseDialog.Builder(this);
		builder.setMessage("您确定要删除历史浏览记录?");
		builder.setTitle("提示信息");
		builder.addButton("确定", R.drawable.mobile_button_pos_selector, new BaseDialog.Builder.OnDialogButtonClickListener() {

			@Override
			public boolean onDialogButtonClick(View v) {

				// Stored records go first, then the same viewedJobs list the adapter holds is
				// emptied in place and handed back before the redraw.
				positionDao.deleteAllViewedPositons();
				viewedJobs.clear();
				jobsAdapter.setJobList(viewedJobs);
				jobsAdapter.notifyDataSetChanged();
				footView.finish();
				rigthBtn.setVisibility(View.GONE);
				return false;
			}
		});
		// The cancel button has no listener, so it only dismisses the dialog.
		builder.addButton("取消", R.drawable.mobile_button_neg_selector, null);
		builder.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(JobViewRecordActivity.this, JobDetailActivity.class);
		// Reads from the adapter's list, which is the viewedJobs object.
		Position job = jobsAdapter.getJobList().get(position);
		// This screen sends the position's own id under POSITON_ID_KEY.
		intent.putExtra(JobDetailActivity.POSITON_ID_KEY, job.getId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
