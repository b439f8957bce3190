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
 * Only status and message are read from the answer.
 */
public class WorkExpAsyncTask extends BaseAsyncTask {
	private final String URL_ADD = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/experience/create";// 添加工作经历
	private final String URL_MODIFY = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/experience/%2$s/update";// 修改工作经历
	private final String URL_DELETE = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/experience/%2$s/delete";// 删除工作经历

	private CommonActivity activity;

	public WorkExpAsyncTask(CommonActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... params) {
		ViewCommonResponse viewCommonResponse = super.doInBackground(params);
		if (viewCommonResponse == null && params[0] != null) {
			int action = params[0].getAction();
			Map<String, String> map = params[0].getParams();
			HttpCommonResponse httpCommonResponse = null;
			switch (action) {
			case 21:// 添加
				httpCommonResponse = HttpUtil.post(String.format(URL_ADD, map.get("resumeID")), map);
				break;
			case 22:// 修改
				httpCommonResponse = HttpUtil.post(String.format(URL_MODIFY, map.get("resumeID"), map.get("id")), map);
				break;
			case 23:// 删除
				httpCommonResponse = HttpUtil.doDelete(String.format(URL_DELETE, map.get("resumeID"), map.get("id")), map);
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
		super.onPostExecute(result);
		activity.refresh(result);
	}
}
