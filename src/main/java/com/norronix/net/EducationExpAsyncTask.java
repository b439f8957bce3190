package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.norronix.util.JsonUtil;
import com.http.HttpUtil;
import com.http.request.BaseRequest;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;

import java.util.Map;

/**
 * 教育经历: 31 添加, 32 修改, 33 删除, beside ResumeAsyncTask's /resume/{resumeID}/... paths.
 * Only status and message are read from the answer.
 */
public class EducationExpAsyncTask extends BaseAsyncTask {
	private final String URL_ADD = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/education/create";// 添加教育经历
	private final String URL_MODIFY = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/education/%2$s/update";// 修改教育经历
	private final String URL_DELETE = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/education/%2$s/delete";// 删除教育经历

	private CommonActivity activity;

	public EducationExpAsyncTask(CommonActivity activity) {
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
			case 31:// 添加
				httpCommonResponse = HttpUtil.post(String.format(URL_ADD, map.get("resumeID")), map);
				break;
			case 32:// 修改
				httpCommonResponse = HttpUtil.post(String.format(URL_MODIFY, map.get("resumeID"), map.get("id")), map);
				break;
			case 33:// 删除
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
