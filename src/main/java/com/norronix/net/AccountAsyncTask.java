/*
 * Runs account changes (email, mobile, password) on a background thread and reports the outcome to
 * the calling activity. doInBackground lets BaseAsyncTask answer first. Only when that answer is
 * null does it choose the AccountNetServiceImpl call by the request's action. The response is then
 * tagged with that action, and onPostExecute hands it to the activity's refresh.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;

public class AccountAsyncTask extends BaseAsyncTask {

	private CommonActivity activity;

	public AccountAsyncTask(CommonActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... baseRequest) {
		ViewCommonResponse viewCommonResponse = super.doInBackground(baseRequest);
		// Only the first request is read; if it is null, the base class's null is returned.
		if (null == viewCommonResponse && baseRequest[0] != null) {
			int action = baseRequest[0].getAction();
			AccountNetService accountNetService = new AccountNetServiceImpl();
			switch (action) {
			case BaseNetService.ACCOUNT_MODIFY_EMAIL:// 修改邮箱
				viewCommonResponse = accountNetService.modifyEmail(baseRequest[0].getParams());
				break;
			case BaseNetService.ACCOUNT_MODIFY_MOBILE:// 修改手机号
				viewCommonResponse = accountNetService.modifyMobile(baseRequest[0].getParams());
				break;
			case BaseNetService.ACCOUNT_MODIFY_PASSWORD:// 修改密码
				viewCommonResponse = accountNetService.modifyPassword(baseRequest[0].getParams());
				break;
			default:
				break;
			}
			// An unknown action or a null service answer still gives an empty response tagged with
			// the action, so refresh always learns which request finished.
			if (viewCommonResponse == null) {
				viewCommonResponse = new ViewCommonResponse();
			}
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
