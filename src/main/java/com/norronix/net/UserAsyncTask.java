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
			UserNetService userNetService = new UserNetServiceImpl();
			switch (action) {
			case 1502:// 获取验证码
			case 1505:
			case 1904:
				viewCommonResponse = userNetService.getRndCode(baseRequest[0].getParams());
				break;
			case 1508:// 修改密码
				viewCommonResponse = new AccountNetServiceImpl().modifyPassword(baseRequest[0].getParams());
				break;
			case 1507:// 意见反馈
				viewCommonResponse = userNetService.feedback(baseRequest[0].getParams());
				break;
			case 1503:// 注册
				viewCommonResponse = userNetService.register(baseRequest[0].getParams());
				break;
			case 1501:// 登录
				viewCommonResponse = userNetService.login(baseRequest[0].getParams());
				break;
			case 1504:// 根据Email找回密码
				viewCommonResponse = userNetService.findPasswordByEmail(baseRequest[0].getParams());
				break;
			case 1506:// 根据手机号找回密码
				viewCommonResponse = userNetService.findPasswordByPhone(baseRequest[0].getParams());
				break;
			case 1510:
				viewCommonResponse = userNetService.verifyCode(baseRequest[0].getParams());
				break;
			case 1509:
				viewCommonResponse = userNetService.getAppCode(baseRequest[0].getParams());
				break;
			case 1511:
				viewCommonResponse = userNetService.logout(baseRequest[0].getParams());
				break;
			case 1512:
				viewCommonResponse = userNetService.getEmailCheckCode(baseRequest[0].getParams());
				break;
			case 1513:
				viewCommonResponse = userNetService.checkCheckCode(baseRequest[0].getParams());
				break;
			case 1701:
				viewCommonResponse = userNetService.thirdPartLogin(baseRequest[0].getParams());
				break;
			case 1514:
				viewCommonResponse = userNetService.getLoginUrl(baseRequest[0].getParams());
				break;
			case 1619:
				viewCommonResponse = userNetService.getSecretKey(baseRequest[0].getParams());
				break;

			default:
				break;
			}
			// Nothing fills it for an unknown action, nor for a logout without a pid.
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

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
