/*
 * Shows the user's job application history as a paged list that loads more rows as the user
 * scrolls. onCreate builds the list with a header and a non-clickable footer, then initData sends
 * the first page request through MineAsyncTask. Replies come back in refresh, which replaces the
 * list for the first-page action and appends for the ADD action. The inherited currentPage and
 * totalPages counters and the canUpdate flag tie refresh and onScroll together: another page is
 * requested only after the previous reply succeeded, and currentPage advances only on success.
 */
package com.norronix.activity.mine;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.MineAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Page;
import com.model.mine.PositionApply;
import com.widget.BottomView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 投递记录
 *
 */
public class JobApplyRecordActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private TitleBar titleBar;
	private ListView jobApplyList;
	private BottomView bottomView;
	/**
	 * False until a 200 reply arrives; onScroll clears it before each load-more request, so
	 * scrolling while a page is in flight cannot send a second request.
	 */
	private boolean canUpdate;

	private JobApplyListAdapter jobApplyListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_apply_record);
		initView();
		initData(BaseNetService.MINE_GET_JOB_APPLY_HISTORY);
	}

	/**
	 * The paging values are sent as strings from the inherited currentPage and pageRecords; the
	 * action chosen here decides in refresh whether the result replaces or extends the list.
	 */
	private void initData(int action) {
		BaseRequest request = createPIDRequest(action);
		request.setParam("currentPage", currentPage + "");
		request.setParam("pageRecords", pageRecords + "");
		new MineAsyncTask(this).execute(request);
		bottomView.loading();
	}

	private void initView() {

		jobApplyList = (ListView) findViewById(R.id.jobapplyrecord_listview);
		titleBar = (TitleBar) findViewById(R.id.jobapplyrecord_activity_titlebar);

		addHeadView();
		bottomView = new BottomView(this);
		// Passing false for isSelectable keeps the footer from firing item clicks.
		jobApplyList.addFooterView(bottomView, null, false);
		// Starts empty so the adapter has no rows before the first reply.
		jobApplyListAdapter = new JobApplyListAdapter(this, new ArrayList<PositionApply>(), R.layout.jobapplyrecord_listview_item);
		jobApplyList.setAdapter(jobApplyListAdapter);

		titleBar.setWidgetClick(this);
		jobApplyList.setOnScrollListener(this);
		jobApplyList.setOnItemClickListener(this);

	}

	/**
	 * 添加ListView顶部HeadView
	 */
	private void addHeadView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// The header takes ListView position 0, which onItemClick has to skip.
		jobApplyList.addHeaderView(inflater.inflate(R.layout.job_apply_head_view, null));
	}

	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		ProgressDialogUtil.close();
		// On any other code the list is untouched and canUpdate stays false, so scrolling triggers
		// no further loads.
		if (baseResponse.getHttpCode() == 200) {
			int action = baseResponse.getAction();
			switch (action) {
			case BaseNetService.MINE_GET_JOB_APPLY_HISTORY:
				List<PositionApply> applyList = (List<PositionApply>) baseResponse.getData();
				if (applyList == null || applyList.size() == 0) {
					Toast.makeText(this, "您还没有申请过职位", Toast.LENGTH_SHORT).show();
				}
				// Replaces the whole list, even with an empty or null result.
				jobApplyListAdapter.setJobList(applyList);
				jobApplyListAdapter.notifyDataSetChanged();
				Page page = baseResponse.getPage();
				// A missing page object gives 0, which fails onScroll's currentPage <= totalPages
				// check once currentPage is positive, so no more pages load.
				totalPages = page != null ? page.getTotalPages() : 0;
				// If page n was just requested and succeeded, the next load-more asks for page n +
				// 1.
				currentPage++;
				break;
			case BaseNetService.MINE_GET_JOB_APPLY_HISTORY_ADD:
				List<PositionApply> appliesList = (List<PositionApply>) baseResponse.getData();
				jobApplyListAdapter.addJobList(appliesList);
				jobApplyListAdapter.notifyDataSetChanged();
				currentPage++;
				break;
			default:
				break;
			}

			canUpdate = true;
		}

		// Runs for failed replies too: with no rows the footer is hidden, otherwise it leaves its
		// loading state.
		if (jobApplyListAdapter.getCount() == 0) {

			bottomView.gone();
		} else {
			bottomView.finish();
		}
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
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer. With 20 items, the first visible at 12
		// and 7 visible, 20 - 12 - 7 = 1, so a load starts when at most one item is left below the
		// screen.
		if (canUpdate && totalItemCount != 0 && totalItemCount - firstVisibleItem - visibleItemCount <= 1 && currentPage <= totalPages) {
			canUpdate = false;
			initData(BaseNetService.MINE_GET_JOB_APPLY_HISTORY_ADD);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Log.e("index", "" + index);
		// Data rows start at 1 because of the header, so the adapter index is index - 1.
		if (index != 0) {
			PositionApply positionApply = (PositionApply) jobApplyListAdapter.getItem(index - 1);
			Intent intent = new Intent(this, JobDetailActivity.class);
			intent.putExtra(JobDetailActivity.POSITON_ID_KEY, positionApply.getPositionId());
			intent.putExtra(JobDetailActivity.ONLY_JOB_DETAIL, true);
			moveToByIntent(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
