/*
 * Runs keyword job search and the hot-search fetch off the main thread, then hands the response,
 * tagged with its action, to the activity's refresh. A keyword search and its next page both go to
 * JobService.getLocalJob. Hot search is a GET whose body is parsed into a string array.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.norronix.util.JsonUtil;
import com.http.HttpUtil;
import com.http.request.BaseRequest;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;

public class SearchAsyncTask extends BaseAsyncTask {

	private CommonActivity activity;

	public SearchAsyncTask(CommonActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... baseRequest) {
		ViewCommonResponse viewCommonResponse = super.doInBackground(baseRequest);
		if (null == viewCommonResponse && baseRequest[0] != null) {
			int action = baseRequest[0].getAction();
			switch (action) {
			case BaseNetService.SEARCH_SEARCH_BY_KEYWORD:// 关键字搜索
			case BaseNetService.SEARCH_SEARCH_BY_KEYWORD_ADD:// 下一页
				viewCommonResponse = new JobService().getLocalJob(baseRequest[0].getParams());
				break;
			case BaseNetService.SEARCH_GET_HOT_SEARCH:// 热门搜索词, data 为 String[]
				HttpCommonResponse httpCommonResponse = HttpUtil.doGet(BaseNetService.URL_SEARCH_GET_HOT_SEARCH, baseRequest[0].getParams());
				viewCommonResponse = JsonUtil.json2StringArray(httpCommonResponse.getResponse());
				// The HTTP status code is copied onto the parsed response; the keyword branch sets
				// no status here.
				viewCommonResponse.setHttpCode(httpCommonResponse.getStateCode());
				break;
			default:
				break;
			}
			if (viewCommonResponse == null) {
				viewCommonResponse = new ViewCommonResponse();
			}
			// An unknown action still returns an empty response carrying the action.
			viewCommonResponse.setAction(action);
		}
		return viewCommonResponse;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		activity.refresh(result);
		super.onPostExecute(result);
	}
}
