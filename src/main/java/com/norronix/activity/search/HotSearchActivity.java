/*
 * Loads a list of hot search terms for the city returned by getSelectedCityId and opens a search
 * for any term the user taps. onCreate runs initView before init, so the loading footer is on the
 * list before any adapter is set. init then sends the SEARCH_GET_HOT_SEARCH request on a
 * SearchAsyncTask, with an empty adapter in place. The answer arrives through refresh, which
 * removes the footer and swaps in a new adapter holding the returned terms. A tap builds a
 * SearchParamer from the term and opens SearchResultActivity with it.
 */
package com.norronix.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norronix.activity.CommonActivity;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.SearchAsyncTask;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.widget.BottomView;
import com.widget.TitleBar;

public class HotSearchActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private BottomView bottomView;
    private TitleBar titleBar;
    private ListView listView;
    /**
     * Set to true after any response with HTTP code 200, whatever its action.
     */
    private boolean canUpdate;
    private ArrayAdapter<String> hotSearchAdatper;
    private RegionDao regionDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_search);
        regionDao=htApplication.getOrmDateBaseHelper().getRegionDao();
        initView();
        init();
    }

    public void init() {
        // An empty array, so the list shows nothing but the loading footer until the response
        // arrives.
        String[] arrys = {};
        hotSearchAdatper = new ArrayAdapter<String>(this, R.layout.hot_search_listview_item, R.id.hot_search_listview_item_title, arrys);
         listView.setAdapter(hotSearchAdatper);
         BaseRequest request = createBaseRequest(BaseNetService.SEARCH_GET_HOT_SEARCH);
         String cityId=getSelectedCityId();
         // The request takes a region code, so the selected city's id is looked up in the region
         // table to get that code.
         request.setParam("areaCode",regionDao.findById(cityId).getCode());
         new SearchAsyncTask(this).execute(request);
         bottomView.loading();
    }

    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.hot_search_activity_titlebar);
        listView = (ListView) findViewById(R.id.hot_search_listview);
        bottomView = new BottomView(this);
        // The footer is added as not selectable, so taps on it never reach onItemClick.
        listView.addFooterView(bottomView, null, false);
        titleBar.setWidgetClick(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void refresh(ViewCommonResponse viewCommonResponse) {
        super.refresh(viewCommonResponse);
        if (viewCommonResponse.getHttpCode() == 200) {
            int action = viewCommonResponse.getAction();
            switch (action) {
            case BaseNetService.SEARCH_GET_HOT_SEARCH: {
                // On success the footer is removed before the adapter is replaced. On a non-200
                // response it stays on the list and is only hidden with gone.
                listView.removeFooterView(bottomView);
                String[] dataArray = (String[]) viewCommonResponse.getData();
                // A null payload is treated as an empty list, so the adapter still gets an array
                // and the footer is hidden instead of being marked finished.
                if (dataArray == null) {
                    dataArray = new String[] {};
                    bottomView.gone();
                } else {
                    bottomView.finish();
                }
                hotSearchAdatper = new ArrayAdapter<String>(this, R.layout.hot_search_listview_item, R.id.hot_search_listview_item_title, dataArray);
                listView.setAdapter(hotSearchAdatper);
                hotSearchAdatper.notifyDataSetChanged();
                currentPage++;
                break;
            }
            default:
                break;
            }
            canUpdate = true;
        } else {
            bottomView.gone();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hot_search, menu);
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
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The footer comes after the data rows and is gone once data arrives, so the position maps
        // straight to the adapter's term.
        String name = hotSearchAdatper.getItem(position);
        SearchParamer searchParamer=new SearchParamer();
        searchParamer.setName(name);
        searchParamer.setGprs("128.11,30.23");
        Intent intent = new Intent(this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        // SearchParamer travels as a Serializable under "intent_search", the same key
        // SearchActivity uses when it opens the results screen.
        bundle.putSerializable("intent_search", searchParamer);
        intent.putExtras(bundle);
        moveToByIntent(intent);
    }
}
