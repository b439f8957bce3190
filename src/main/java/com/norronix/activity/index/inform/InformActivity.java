/*
 * Lists notices kept in a local database and fetches newer ones from the server. onCreate loads
 * the cached rows in reverse order into the adapter, shows a loading dialog and sends a request
 * carrying the last saved notice id. refresh() receives the response, saves the first returned
 * item's id, merges the new items into the cache with a cap of 20 and redraws the list. Tapping a
 * row opens its URL in a web view. Leaving through the back button reports RESULT_OK to the caller
 * only if this visit loaded new items.
 */
package com.norronix.activity.index.inform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.WebviewActivity;
import com.norronix.db.dao.InformDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.OtherTask;
import com.norronix.util.StringUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.db.Inform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InformActivity extends CommonActivity implements View.OnClickListener {
	private static final String TAG = "InformActivity";
	private InformDao informDao;
	private ListView mListView;
	private InformAdpater mAdapter;
	private List<Inform> mData;
	private boolean isLoadSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		// The DAO must be set before initView, which reads the cache through it.
		informDao = htApplication.getOrmDateBaseHelper().getInformDao();
		initView();
		showDataLoadingDialog();
		requestForInform(BaseNetService.INFORM_GET_CONTENT);
	}

	private void initView() {

		findViewById(R.id.inform_btn_back).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.inform_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showWebviewActivty(mData.get(position).getUrl());
			}
		});
		mData = informDao.findAll();
		// A null or empty cache is replaced by a mutable list, so later addAll calls on mData
		// work.
		if (mData == null || mData.size() == 0) {
			Log.e("out_" + TAG, "本地无缓存");
			mData = new ArrayList<Inform>();
		} else {
			Collections.reverse(mData);
		}
		mAdapter = new InformAdpater(mData, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inform_btn_back:
			// The caller receives RESULT_OK only after a refresh added items during this visit;
			// otherwise the default result stands.
			if (isLoadSuccess) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		int action = baseResponse.getAction();
		int code = baseResponse.getHttpCode();
		// These status codes end loading with isLoadSuccess false and skip parsing.
		if (code == 404 ||
				code == 500 ||
				code == 544 ||
				code == 545 ||
				code == 566) {
			closeDataLoadingDialog();
			isLoadSuccess = false;
			return;
		}
		if (baseResponse.getHttpCode() == 200) {
			switch (action) {
			case BaseNetService.INFORM_GET_CONTENT:
				List<Inform> informs = (List<Inform>) baseResponse.getData();
				if (informs != null && informs.size() != 0) {
					// The first item's id is saved as the notice id, which requestForInform sends
					// as "id" on the next request.
					int newId = informs.get(0).getId();
					Log.e("out_" + TAG, "最新id>" + newId);
					saveNoticeId(newId + "");
					saveInformsInDatebase(informs);
					// The adapter is handed mData again because saveInformsInDatebase can replace
					// mData with the returned list when exactly 20 items arrive.
					mAdapter.setInformList(mData);
					mAdapter.notifyDataSetChanged();
					isLoadSuccess = true;
				}
				break;

			default:
				break;
			}
		}
		closeDataLoadingDialog();

	}

	/** 请求小喇叭信息 */
	private void requestForInform(int action) {
		BaseRequest br = createBaseRequest(action);
		String id = getNoticeId();
		// Without a saved id the request carries no "id" parameter.
		if (StringUtil.isNotEmpty(id)) {
			br.add("id", getNoticeId());
		}
		new OtherTask(this).execute(br);
	}

	/** 存入本地数据库 */
	private void saveInformsInDatebase(List<Inform> informs) {
		if (informs != null) {
			int iNewCount = informs.size();
			int iOldCount = mData == null ? 0 : mData.size();
			Log.e("out_" + TAG, "iNewCount-->" + iNewCount);
			Log.e("out_" + TAG, "iOldCount-->" + iOldCount);
			// The cache is capped at 20. With 5 old and 8 new items (13 in all), the new items are
			// appended and inserted. With exactly 20 new items, the table and list are replaced.
			// With 15 old and 8 new (23 in all), the last 3 old items are dropped before the 8 are
			// appended, and the table is rewritten with the remaining 20.
			if ((iNewCount + iOldCount) <= 20) {
				informDao.insertAll(informs);
				mData.addAll(informs);
			} else if (iNewCount == 20) {
				informDao.deleteAll();
				informDao.insertAll(informs);
				mData = informs;
			} else {
				int rTimes = iNewCount + iOldCount - 20;
				for (int i = 0; i < rTimes; i++) {
					// Removal runs from the highest index down, so the indices still to be removed
					// stay valid; with 15 old and 3 to drop, it removes indices 14, 13 and 12.
					mData.remove(iOldCount - i - 1);
				}

				mData.addAll(informs);
				informDao.deleteAll();
				informDao.insertAll(mData);
			}
		}
	}

	private void showWebviewActivty(String href) {
		// 网页显示
		Intent intent = new Intent(InformActivity.this, WebviewActivity.class);
		// The web view activity reads the address under the "webview_url" key.
		intent.putExtra("webview_url", href);
		startActivity(intent);
		this.slideInFromBottom(this);
		
	}

	@Override
	public void onBackPressed() {
		finish();
		// The exit animation is applied after finish.
		this.slideOutToRight(this);
	}

}
