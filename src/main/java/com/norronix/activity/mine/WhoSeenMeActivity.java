/*
 * Pages through records of who viewed the resume into a ListView. The first reply replaces the
 * adapter's list and later replies append to it, while onScroll asks for the next page as the end
 * of the list nears. Paging stops once currentPage passes totalPages, which the first page's Page
 * sets.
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
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Page;
import com.model.mine.ViewResumeRecord;
import com.widget.BottomView;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁看过我的简历
 */
public class WhoSeenMeActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private TitleBar titleBar;
	private ListView whoSeenMeList;
	private BottomView bottomView;
	private WhoSeenMeListAdapter whoSeenMeListAdapter;
	/** Set after each 200 reply and cleared before the next page request, as in the other record lists. */
	private boolean canUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_who_seen_me);
		initView();
		// 1606 loads the first page, 1607 the later ones.
		initData(BaseNetService.MINE_GET_WHO_SEE_ME_HISTORY);
	}

	/**
	 * Does not touch canUpdate; onScroll clears it before calling. A reply that is not 200 leaves
	 * canUpdate false, so no further page is requested.
	 */
	private void initData(int action) {
		BaseRequest request = createPIDRequest(action);
		request.setParam("currentPage", currentPage + "");
		request.setParam("pageRecords", pageRecords + "");
		new MineAsyncTask(this).execute(request);
		bottomView.loading();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.whoseenme_activity_titlebar);
		whoSeenMeList = (ListView) findViewById(R.id.whoseenme_listview);
		bottomView = new BottomView(this);
		// The footer is added before setAdapter. It is counted in totalItemCount in onScroll but
		// cannot be selected.
		whoSeenMeList.addFooterView(bottomView, null, false);
		whoSeenMeListAdapter = new WhoSeenMeListAdapter(this, new ArrayList<ViewResumeRecord>(), R.layout.whoseenme_listview_item);
		whoSeenMeList.setAdapter(whoSeenMeListAdapter);
		titleBar.setWidgetClick(this);
		whoSeenMeList.setOnScrollListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(ViewCommonResponse response) {
		super.refresh(response);
		if (response.getHttpCode() == 200) {
			switch (response.getAction()) {
			case BaseNetService.MINE_GET_WHO_SEE_ME_HISTORY:
				List<ViewResumeRecord> records = (List<ViewResumeRecord>) response.getData();
				// An empty first page only shows a toast. The list stays empty and currentPage is
				// not advanced.
				if (records != null && records.size() != 0) {
					whoSeenMeListAdapter.setRecordList(records);
					whoSeenMeListAdapter.notifyDataSetChanged();
					Page page = response.getPage();
					// With no Page, totalPages is 0, which stops paging after the first page.
					totalPages = (page == null) ? 0 : page.getTotalPages();
					currentPage++;
				} else {
					Toast.makeText(this, "还没有企业查看过您的简历", Toast.LENGTH_SHORT).show();
				}
				break;
			case BaseNetService.MINE_GET_WHO_SEE_ME_HISTORY_ADD:
				// Appends into the list set by the first page. An empty page adds nothing but
				// still advances currentPage.
				whoSeenMeListAdapter.addRecordList((List<ViewResumeRecord>) response.getData());
				whoSeenMeListAdapter.notifyDataSetChanged();
				currentPage++;
				break;
			}
			// Set after either action, and after any unlisted action, so paging can resume after
			// any 200 reply.
			canUpdate = true;
		}
		// Runs on failure too. The footer hides while the list is empty.
		if (whoSeenMeListAdapter.getCount() == 0) {
			bottomView.gone();
		} else {
			bottomView.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.who_seen_me, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_leftbutton:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads more when at most one row is left below the visible ones, footer counted.
		if (canUpdate && totalItemCount != 0 && totalItemCount - firstVisibleItem - visibleItemCount <= 1 && currentPage <= totalPages) {
			// Example: rows 0 to 18 plus the footer give totalItemCount 20. With first visible 9
			// and 10 visible, 20 - 9 - 10 = 1, so the next page loads.
			canUpdate = false;
			initData(BaseNetService.MINE_GET_WHO_SEE_ME_HISTORY_ADD);
		}
	}
}
