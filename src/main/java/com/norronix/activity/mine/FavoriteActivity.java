/*
 * Shows the candidate's favorited jobs in a paged list, lets the user tick rows in an edit mode
 * and delete them, and opens a job's detail on tap. Requests go out through MineAsyncTask, and
 * each reply comes back into refresh. refresh switches on the action code to handle a first page,
 * a further page or a delete. The inherited currentPage, pageRecords and totalPages fields drive
 * paging, and canUpdate gates onScroll so no new page is asked for until a reply re-opens it.
 * selectedIds is shared with FavoriteListAdapter: onCheckedChanged fills it, the adapter reads it
 * to redraw ticks, and the delete button joins its values into the request.
 */
package com.norronix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.model.mine.PositionFavorite;
import com.widget.BottomView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Candidate favorite job list.
 */
public class FavoriteActivity extends CommonActivity implements View.OnClickListener , AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private TitleBar titleBar;
	private TextView mEditView;
	private ListView favoriteList;
	private BottomView bottomView;
	private LinearLayout mDeleteLayout;
	private FavoriteListAdapter favoriteListAdapter;
	private Button mDeleteButton;
	/**
	 * True only while a further page may be requested; cleared when a page request starts and
	 * while edit mode is on, and set again by refresh after a page arrives or when edit mode is
	 * cancelled.
	 */
	private boolean canUpdate;
	/**
	 * Ticked favorite ids, each stored as both key and value; this same map object is handed to
	 * the adapter in initView, so both sides must keep using this instance.
	 */
	private Map<String, String> selectedIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		initView();
		initData(BaseNetService.MINE_GET_FAVORITE);
	}

	/**
	 * Asks for the page in currentPage; action picks whether refresh replaces the list
	 * (MINE_GET_FAVORITE) or appends to it (MINE_GET_FAVORITE_ADD). The footer shows its loading
	 * state until refresh calls finish or gone.
	 */
	private void initData(int action) {
		BaseRequest request=createPIDRequest(action);
		request.setParam("currentPage", currentPage + "");
		request.setParam("pageRecords", pageRecords + "");
		MineAsyncTask task=new MineAsyncTask(this);
		task.execute(request);
		bottomView.loading();
	}
	
	private void initView() {
		selectedIds = new HashMap<String, String>();
		favoriteList = (ListView)this.findViewById(R.id.favorite_listview);
		titleBar = (TitleBar)findViewById(R.id.favorite_titlebar);
		mEditView = (TextView)titleBar.findViewById(R.id.titlebar_rightbutton);
		mDeleteLayout = (LinearLayout)findViewById(R.id.delete_favorite_job_layout);
		mDeleteButton = (Button)findViewById(R.id.favorite_job_delete_button);
		mDeleteButton.setEnabled(true);
		bottomView = new BottomView(this);
		// The footer is added as a non-selectable view, so taps on it do not reach onItemClick,
		// but it still counts in onScroll's totalItemCount.
		favoriteList.addFooterView(bottomView,null,false);
		favoriteListAdapter = new FavoriteListAdapter(this,new ArrayList<PositionFavorite>(), R.layout.job_favorite_listview_item);
		favoriteListAdapter.setSelectedIds(selectedIds);
		favoriteList.setAdapter(favoriteListAdapter);
		titleBar.setWidgetClick(this);
		favoriteList.setOnScrollListener(this);
		favoriteList.setOnItemClickListener(this);
		mDeleteButton.setOnClickListener(this);
	}

	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		ProgressDialogUtil.close();
		// Only 200 replies touch the list; for any other code the list stays as it was and only
		// the footer is updated below.
		if (baseResponse.getHttpCode()==200){
			int action=baseResponse.getAction();
			switch (action){
			  case BaseNetService.MINE_GET_FAVORITE:
				  @SuppressWarnings("unchecked")
				  List<PositionFavorite> favorites = (List<PositionFavorite>) baseResponse.getData();
				  // An empty first page shows the no-favorites toast and leaves canUpdate
				  // unchanged, so scrolling does not ask for more.
				  if (favorites!=null && favorites.size()!=0){
					  favoriteListAdapter.setJobList(favorites);
					  favoriteListAdapter.notifyDataSetChanged();
					  canUpdate=true;
					  this.mEditView.setVisibility(View.VISIBLE);
					  Page page=baseResponse.getPage();
					  // A missing page object makes totalPages 0, which keeps onScroll's
					  // currentPage<=totalPages check false for any currentPage of 1 or more.
					  totalPages=(page==null)?0:page.getTotalPages();
					  // currentPage now names the next page to fetch: after loading page 1 it is
					  // 2.
					  currentPage++;
				  }else{
					  Toast.makeText(this, "您还没有收藏过职位", Toast.LENGTH_SHORT).show();
				  }
				break;
			  case BaseNetService.MINE_GET_FAVORITE_ADD:
				  @SuppressWarnings("unchecked")
				  List<PositionFavorite> morefavorites = (List<PositionFavorite>) baseResponse.getData();
				  favoriteListAdapter.addJobList(morefavorites);
				  favoriteListAdapter.notifyDataSetChanged();
				  canUpdate=true;
			      currentPage++;
				  break;
			  case BaseNetService.MINE_DEL_FAVORITE_JOB:
				  // A msgCode of 10200 clears the ticks, leaves edit mode, hides the edit button
				  // and reloads from page 1 into an empty list; any other code keeps the selection
				  // and shows the server's message.
				  if (baseResponse.getMsgCode()==10200){
					  MineActivity.isFirst=true;
					  showToast("删除成功");
					  selectedIds.clear();
					  favoriteListAdapter.setJobList(new ArrayList<PositionFavorite>());
					  editFavoriteJobs(View.GONE);
					  this.mEditView.setVisibility(View.INVISIBLE);
					  currentPage = 1;
					  initData(BaseNetService.MINE_GET_FAVORITE);
				  }else{
					  if(MineActivity.isFirst){
						  MineActivity.isFirst=true;
					  }else{
						  MineActivity.isFirst=false;
					  }
					  showToast(baseResponse.getMessage());
				  }
				  break;
			}
		}
		// Runs after every reply, including non-200 ones, so the footer leaves its loading state
		// each time.
		if (favoriteListAdapter.getCount() == 0){
			bottomView.gone();
		}else{
			bottomView.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favorite, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	     case R.id.favorite_job_delete_button:
			 // Ids are joined in HashMap iteration order, not list order; for ticked ids 7 and 9
			 // the loop gives e.g. "7,9," and the substring cut leaves "7,9".
			 Set<String> keySet=selectedIds.keySet();
	    	 String ids = "";
	    	 if (keySet==null || keySet.size()==0){
	    		 showToast("至少选择一个职位进行删除!");
	    		 break;
	    	 }
	    	 for(String key:keySet){
	    		 ids += selectedIds.get(key) + ",";
	    	 }
	    	 ids = ids.substring(0, ids.lastIndexOf(','));
	    	 Log.e("Delete Favorite Job Id", ids);
	    	 // delete below overrides CommonActivity's hook and is where the removal request with
	    	 // this id string is sent.
	    	 this.showConfirmDialog(ids, this);
	    	 break;
		 case R.id.titlebar_leftbutton:
			 this.onBackPressed();
			 break;
		case R.id.titlebar_rightbutton:
			if (favoriteList == null)break;
			// The right button's label acts as the mode flag: the edit label means not editing, so
			// this tap enters edit mode and pauses paging through canUpdate.
			if (this.getString(R.string.edit_label).equals(mEditView.getText())){
				editFavoriteJobs(View.VISIBLE);
				this.canUpdate=false;
			}else{
				this.canUpdate=true;
				// Cancelling drops the ticks, so the next edit starts with nothing selected.
				selectedIds.clear();
				editFavoriteJobs(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Sends ids as favoriteIds under MINE_DEL_FAVORITE_JOB; the progress dialog opened here is
	 * closed at the top of refresh.
	 */
	@Override
	protected void delete(String ids) {
		super.delete(ids);
		ProgressDialogUtil.show(this, "", "删除中...", true, true);
		BaseRequest request=createPIDRequest(BaseNetService.MINE_DEL_FAVORITE_JOB);
		request.setParam("favoriteIds", ids);
		MineAsyncTask task=new MineAsyncTask(this);
		task.execute(request);
	}
	
	/**
	 * GONE hides the delete bar, restores the edit label and turns the row checkboxes off; any
	 * other value shows them and switches the label to cancel. The adapter is notified so rows
	 * redraw with or without their checkboxes.
	 */
	private void editFavoriteJobs(int status){
		mDeleteLayout.setVisibility(status);
		if (View.GONE == status){
			mEditView.setText(R.string.edit_label);
			favoriteListAdapter.setEditMode(false);
		}else{
			mEditView.setText(R.string.cancel_label);
			favoriteListAdapter.setEditMode(true);
		}
		favoriteListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when at most one item is left below the visible ones, footer included: with 20
		// rows plus the footer (21), first 12 and 8 visible, 21-12-8=1 starts a load.
		if ((canUpdate) && totalItemCount!=0 && (totalItemCount - firstVisibleItem - visibleItemCount <=1)){
			// With currentPage 3 and totalPages 3 the last page is fetched; afterwards currentPage
			// is 4 and no more requests go out.
			if (currentPage<=totalPages){
				   this.canUpdate=false;
	               this.initData(BaseNetService.MINE_GET_FAVORITE_ADD);
	     	}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PositionFavorite positionFavorite=(PositionFavorite)favoriteListAdapter.getItem(position);
		Intent intent=new Intent(this,JobDetailActivity.class);
		intent.putExtra(JobDetailActivity.POSITON_ID_KEY, positionFavorite.getPositionId());
		intent.putExtra(JobDetailActivity.ONLY_JOB_DETAIL, true);
		moveToByIntent(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the favorite id set in the adapter's getView; unticking an id that is not in
		// the map changes nothing.
		String favId = (String)buttonView.getTag();
		if (isChecked){
		   selectedIds.put(favId, favId);
		}else if (selectedIds.containsKey(favId)){
		   selectedIds.remove(favId);
		}
	 }
}
