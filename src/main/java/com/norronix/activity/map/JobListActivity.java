/*
 * Lists nearby jobs one page at a time. onCreate reads an optional gps point from the intent and
 * requests the first page; refresh replaces the list with that result and appends later pages.
 * onScroll asks for the next page when the list bottom comes into view. canUpdate allows only one
 * page request at a time. The paging counters currentPage, totalPages and pageRecords come from
 * the superclass.
 */
package com.norronix.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.PushJobsAdpater;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.JobAsynTask;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Page;
import com.model.Position;
import com.widget.BottomView;

import java.util.List;

/**
 * 附近职位列表
 */
public class JobListActivity extends CommonActivity implements View.OnClickListener, AbsListView.OnScrollListener{
    private ListView mListView = null;
    private PushJobsAdpater mAdapter = null;
    private List<Position> mData = null;
    /**
     * Starts false, so scrolling does nothing until the first response arrives; it is cleared when
     * a page request is sent and set again by refresh on success or listed errors.
     */
    private boolean canUpdate;
    private BottomView footerView;
    /**
     * Optional point sent as "fzGps" only when non-empty; the device location is always sent as
     * "gps".
     */
    private String gps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        initView();// 初始化视图
        Intent intent = getIntent();
        if(intent!=null){
        	gps = intent.getStringExtra("INTENT_STRING_COMMON_KEY");// gps点位
        }
        // 联网请求信息列表
        ProgressDialogUtil.show(this, "", getString(R.string.data_loading_hint), true, true);
        requestForList(BaseNetService.JOB_GET_MAP_LIST, true);
    }


    /**
     * 初始化列表视图
     */
    private void initView() {
        findViewById(R.id.inform_btn_back).setOnClickListener(this);// 返回按钮监听
        ((TextView) findViewById(R.id.inform_bar_title)).setText("附近");
        mListView = (ListView) findViewById(R.id.inform_lv);
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(JobListActivity.this, JobDetailActivity.class);
                // The clicked row index is used directly as an index into mData.
                i.putExtra("job_id", mData.get(position).getId());
                moveToByIntent(i);
            }
        });
        footerView = new BottomView(this);
        // The footer is added before setAdapter, which older ListView versions require. Passing
        // false keeps the footer from being selected.
        mListView.addFooterView(footerView, null, false);

        footerView.gone();
        // The adapter starts with no list; the first page response fills it.
        mAdapter = new PushJobsAdpater(null, JobListActivity.this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 退出按钮
            case R.id.inform_btn_back:
                JobListActivity.this.finish();
                slideOutToRight(JobListActivity.this);
                break;

            default:
                break;
        }

    }

    @Override
    public void refresh(final ViewCommonResponse baseResponse) {
        super.refresh(baseResponse);
        int action = baseResponse.getAction();
        int code = baseResponse.getHttpCode();
        // On these error codes paging is unlocked again and the page counter steps back by one. A
        // failed 2302 request leaves the footer blank.
        if (code == 404 || code == 500 || code == 544 || code == 545 || code== 566) {
            ProgressDialogUtil.close();
            canUpdate = true;
            // A failed next-page load undoes its page step, so currentPage 2 goes back to 1 and
            // the next scroll asks for page 2 again.
            currentPage -= 1;
            if (action == BaseNetService.JOB_GET_MAP_LIST_ADD) {
                footerView.blank();
            }
        } else if (code == 200) {
            switch (action) {
                case BaseNetService.JOB_GET_MAP_LIST:
                    List<Position> list = (List<Position>) baseResponse.getData();
                    if (list != null) {
                        // The first-page response replaces the whole list instead of appending to
                        // it.
                        mData = list;
                        mAdapter.setJobList(mData);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast("没有职位");
                    }
                    Page page = baseResponse.getPage();
                    if (page != null) {
                        pageRecords = page.getPageRecords();
                    }
                    // With no page info totalPages is 0, so the check in onScroll never loads more
                    // pages.
                    totalPages = page != null ? page.getTotalPages() : 0;
                    // When there is only one page, the footer shows as finished at once.
                    if (totalPages == 1) {
                        footerView.finish();
                    }
                    canUpdate = true;
                    ProgressDialogUtil.close();
                    break;

                case BaseNetService.JOB_GET_MAP_LIST_ADD:

                    List<Position> array = (List<Position>) baseResponse.getData();
                    if (array != null) {
                        // Later pages are appended to what the adapter already holds.
                        mAdapter.add(array);
                        mAdapter.notifyDataSetChanged();
                    }
                    canUpdate = true;
                    ProgressDialogUtil.close();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Builds a paged request for the two map-list actions and runs it on a JobAsynTask; refresh
     * handles the responses by their action code. Other actions send nothing.
     */
    private void requestForList(int action, boolean isShowLoading) {
        BaseRequest br = createRequest(action);
        switch (action) {
            case BaseNetService.JOB_GET_MAP_LIST:
            case BaseNetService.JOB_GET_MAP_LIST_ADD:
                br.add("pageRecords", pageRecords + "");
                if(StringUtil.isNotEmpty(gps)){
                	br.add("fzGps", gps);
                }
                // The device location goes out as "latitude,longitude", in the same order used for
                // position gps strings.
                br.add("gps", getHtApplication().getLatitude() + "," + getHtApplication().getLongitude());
                br.add("currentPage", currentPage + "");
                new JobAsynTask(this).execute(br);
                break;
            default:
                break;
        }

        // The loading dialog opens after the task has started; refresh closes it.
        if (isShowLoading) {
            ProgressDialogUtil.show(this, "", getString(R.string.data_loading_hint), true, true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动到最后一项时加载下一页
        if (canUpdate && totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
            if (currentPage < totalPages) {
                footerView.gone();
                // The page number is raised before the request is sent, and refresh lowers it
                // again on an error code.
                currentPage += 1;
                canUpdate = false;
                Log.e("out", "onScroll-->update");
                requestForList(BaseNetService.JOB_GET_MAP_LIST_ADD, true);
            }
        }

        // Once the last page has been reached, a footer in state 0 is switched to finished.
        if (currentPage == totalPages && footerView.getState() == 0) {
            footerView.finish();
        }

    }

}
