/*
 * Shows the interview invitations the candidate has received as a list that loads more as it
 * scrolls. onCreate asks for the first page. refresh takes each reply from MineAsyncTask and
 * either replaces or extends the adapter's list. onScroll requests the next page near the bottom.
 * The inherited currentPage and totalPages decide whether more pages exist, and canUpdate keeps a
 * second page request from going out before the previous reply arrives.
 */
package com.norronix.activity.mine;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.MineAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Page;
import com.model.mine.InterviewInvitation;
import com.widget.BottomView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Interview invitation list.
 */
public class InterviewInvitActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private TitleBar titleBar;
	private ListView interviewInvitList;
	/**
	 * False until the first 200 reply, so onScroll requests nothing before the first page is in.
	 */
	private boolean canUpdate;
	private BottomView bottomView;
	private InterviewInvitListAdapter interviewInvitListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_invit);
		initView();
		initData(BaseNetService.MINE_GET_INVITE_HISTORY);
	}
	
	/**
	 * action decides how refresh treats the reply: MINE_GET_INVITE_HISTORY replaces the list,
	 * while MINE_GET_INVITE_HISTORY_ADD appends to it.
	 */
	private void initData(int action) {
		BaseRequest request=createPIDRequest(action);
		request.setParam("currentPage", currentPage+"");
		request.setParam("pageRecords", pageRecords+"");
		MineAsyncTask task=new MineAsyncTask(this);
		task.execute(request);
		bottomView.loading();
	}
	
	private void initView() {
		interviewInvitList = (ListView)findViewById(R.id.interviewinvit_listview);
		titleBar = (TitleBar)findViewById(R.id.interview_invit_titlebar);
		bottomView = new BottomView(this);
		interviewInvitList.addFooterView(bottomView,null,false);
		interviewInvitListAdapter = new InterviewInvitListAdapter(this,new ArrayList<InterviewInvitation>(),R.layout.interview_listview_item);
		interviewInvitList.setAdapter(interviewInvitListAdapter);
		titleBar.setWidgetClick(this);
		interviewInvitList.setOnScrollListener(this);
	}

	@Override
	public void refresh(ViewCommonResponse response) {
		super.refresh(response);
		ProgressDialogUtil.close();
		if (response.getHttpCode()==200){
			int action=response.getAction();
			switch (action){
				case BaseNetService.MINE_GET_INVITE_HISTORY:
					@SuppressWarnings("unchecked")
					List<InterviewInvitation> invitations = (List<InterviewInvitation>) response.getData();
					if (invitations!=null && invitations.size()!=0){
						interviewInvitListAdapter.setJobList(invitations);
						interviewInvitListAdapter.notifyDataSetChanged();
						Page page=response.getPage();
						// A missing page object gives totalPages 0, so onScroll fetches no further
						// page.
						totalPages=(page==null)?0:page.getTotalPages();
						// currentPage now names the next page to fetch, e.g. 2 after page 1
						// arrives.
						currentPage++;
					}else{
						Toast.makeText(this, "您还没有收到面试邀请", Toast.LENGTH_SHORT).show();
					}
					break;
				case BaseNetService.MINE_GET_INVITE_HISTORY_ADD:
					@SuppressWarnings("unchecked")
					List<InterviewInvitation>  morejobList=(List<InterviewInvitation>) response.getData();
					interviewInvitListAdapter.addJobList(morejobList);
					interviewInvitListAdapter.notifyDataSetChanged();
					response.getPage();
					currentPage++;   
					break;
			}
			// Set after any 200 reply, even an empty first page; further paging then rests only on
			// the currentPage<=totalPages check. A non-200 reply leaves canUpdate as it was.
			this.canUpdate = true;
		}
		
		// Runs after every reply so the footer leaves its loading state, hiding entirely when
		// there are no rows.
		if (interviewInvitListAdapter.getCount() == 0) {
			bottomView.gone();
		} else {
			bottomView.finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.interview_invit, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebar_leftbutton:
			this.onBackPressed();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer: with 10 rows plus the footer, first 3 and 7 visible,
		// 11-3-7=1 starts a load.
		if ((canUpdate) && totalItemCount!=0 && (totalItemCount - firstVisibleItem - visibleItemCount <=1 )){
			// E.g. totalPages 2: after page 1 currentPage is 2, page 2 is fetched, then
			// currentPage 3 stops further loads.
			if (currentPage<=totalPages){
				   this.canUpdate=false;
	               this.initData(BaseNetService.MINE_GET_INVITE_HISTORY_ADD);
	     	}
		}
	}

}
