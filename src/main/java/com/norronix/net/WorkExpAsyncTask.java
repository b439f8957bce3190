/*
 * Creates, updates or deletes one resume experience entry over HTTP and passes the parsed status
 * to the activity. The constructor's kind fills the path segment. doInBackground formats the base
 * path from resumeID and kind, picks the endpoint by the action's last digit, and parses the body
 * with JsonUtil.commonParser.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.norronix.util.JsonUtil;
import com.http.HttpUtil;
import com.http.request.BaseRequest;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;

import java.util.Map;

/**
 * 工作经历: 21 添加, 22 修改, 23 删除, beside ResumeAsyncTask's /resume/{resumeID}/... paths.
 * EducationExpAsyncTask sends 31, 32 and 33 the same way under /education/.
 * Only status and message are read from the answer.
 */
public class WorkExpAsyncTask extends BaseAsyncTask {
	/**
	 * Format template: %1$s takes the resumeID parameter and %2$s the kind; the endpoint suffix is
	 * appended after formatting.
	 */
	private final String URL = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/%2$s/";// 经历路径（experience 或 education）

	private CommonActivity activity;
	private String kind;

	public WorkExpAsyncTask(CommonActivity activity) {
		this(activity, "experience");
	}

	protected WorkExpAsyncTask(CommonActivity activity, String kind) {
		super(activity);
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... params) {
		ViewCommonResponse viewCommonResponse = super.doInBackground(params);
		if (viewCommonResponse == null && params[0] != null) {
			int action = params[0].getAction();
			Map<String, String> map = params[0].getParams();
			HttpCommonResponse httpCommonResponse = null;
			String url = String.format(URL, map.get("resumeID"), kind);
			// Only the last digit counts. With resumeID 12, action 22 gives 22 % 10 = 2, so the
			// map is posted to the base path plus its id and /update; action 32 from
			// EducationExpAsyncTask takes the same branch.
			switch (action % 10) {
			case 1:// 添加
				httpCommonResponse = HttpUtil.post(url + "create", map);
				break;
			case 2:// 修改
				// Update and delete read an id parameter from the map as well as resumeID.
				httpCommonResponse = HttpUtil.post(url + map.get("id") + "/update", map);
				break;
			case 3:// 删除
				httpCommonResponse = HttpUtil.doDelete(url + map.get("id") + "/delete", map);
				break;
			}
			viewCommonResponse = JsonUtil.commonParser(httpCommonResponse.getResponse());
			viewCommonResponse.setHttpCode(httpCommonResponse.getStateCode());
			viewCommonResponse.setAction(action);
		}
		return viewCommonResponse;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		// Here the base post-execute step runs before the activity refreshes.
		super.onPostExecute(result);
		activity.refresh(result);
	}
}
