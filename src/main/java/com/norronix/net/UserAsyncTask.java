/*
 * Runs account requests (login, registration, verification codes, passwords, feedback and similar)
 * in the background by mapping the first BaseRequest's action code to a UserNetService call.
 * BaseAsyncTask's doInBackground is consulted first, and dispatch happens only when it yields
 * null. After dispatch the result is never null: an empty ViewCommonResponse takes its place, and
 * the request's action code is stamped on it. onPostExecute passes the result to the activity's
 * refresh before the superclass's handling runs.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;

public class UserAsyncTask extends BaseAsyncTask {

	private CommonActivity activity;
	
	public UserAsyncTask(CommonActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... baseRequest) {
		ViewCommonResponse viewCommonResponse = super.doInBackground(baseRequest);
		if (null == viewCommonResponse && baseRequest[0] != null) {
			int action = baseRequest[0].getAction();
			// A new UserNetServiceImpl is created for each execution; only the password change
			// goes to AccountNetServiceImpl instead.
			UserNetService userNetService = new UserNetServiceImpl();
			switch (action) {
			// Three different code requests share getRndCode, which can tell them apart only by
			// the map contents, since the action code is not passed to it.
			case BaseNetService.USER_REGISTER_GETCODE:// 获取验证码
			case BaseNetService.USER_FIND_PASSWORD_BY_PHONE_GETCODE:
			case BaseNetService.USER_MODIFY_PASSWORD_GETCODE:
				viewCommonResponse = userNetService.getRndCode(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_CHANGE_PASSWORD:// 修改密码
				viewCommonResponse = new AccountNetServiceImpl().modifyPassword(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_FEEDBACK:// 意见反馈
				viewCommonResponse = userNetService.feedback(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_REGISTER:// 注册
				viewCommonResponse = userNetService.register(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_LOGIN:// 登录
				viewCommonResponse = userNetService.login(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_FIND_PASSWORD_BY_EMAIL:// 根据Email找回密码
				viewCommonResponse = userNetService.findPasswordByEmail(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_FIND_PASSWORD_BY_PHONE:// 根据手机号找回密码
				viewCommonResponse = userNetService.findPasswordByPhone(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_VERIFY_CODE:
				viewCommonResponse = userNetService.verifyCode(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_GET_APPCODE:
				viewCommonResponse = userNetService.getAppCode(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_LOGOUT:
				viewCommonResponse = userNetService.logout(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_REGISTER_EMAIL_GETCODE:
				viewCommonResponse = userNetService.getEmailCheckCode(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_CHECK_CHECKCODE:
				viewCommonResponse = userNetService.checkCheckCode(baseRequest[0].getParams());
				break;
			case BaseNetService.THIRD_PADT_USER_LOGIN:
				viewCommonResponse = userNetService.thirdPartLogin(baseRequest[0].getParams());
				break;
			case BaseNetService.USER_GET_LOGIN_URL:
				viewCommonResponse = userNetService.getLoginUrl(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_GET_SECRET_KEY:
				viewCommonResponse = userNetService.getSecretKey(baseRequest[0].getParams());
				break;

			default:
				break;
			}
			// Nothing fills it for an unknown action, nor for a logout without a pid.
			if (viewCommonResponse == null) {
				viewCommonResponse = new ViewCommonResponse();
			}
			// Stamped unconditionally, overriding any action the service set, so the result always
			// carries the request's code.
			viewCommonResponse.setAction(action);
		}

		return viewCommonResponse;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
  		// refresh runs before super.onPostExecute, so the activity sees the result before the
  		// superclass's onPostExecute.
  		activity.refresh(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
