/*
 * Runs the common pre-check for every background request and reports by return value whether the
 * subclass may go ahead: null means proceed, and a non-null response is a finished error result.
 * It checks connectivity first. It then makes sure the application holds an app code, fetching one
 * synchronously through UserNetServiceImpl when the stored one is empty.
 */
package com.norronix.net;

import android.os.AsyncTask;
import android.util.Log;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.HTApplication;
import com.norronix.util.NetworkUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.User;

import java.util.HashMap;
import java.util.Map;

public class BaseAsyncTask extends AsyncTask<BaseRequest, Void, ViewCommonResponse> {
	private CommonActivity activity;
	
	public BaseAsyncTask(CommonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... params) {
		ViewCommonResponse response = new ViewCommonResponse();
		// With no connection it waits one second, then returns a response that carries the
		// request's action and status 566.
		if(!NetworkUtil.isConnectInternet(activity)){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			response.setAction(params[0].getAction());
			response.setHttpCode(566);
		}else {
			// The app-code request itself skips this check, so fetching an app code never starts
			// another fetch.
			if(params[0].getAction() != BaseNetService.USER_GET_APPCODE) {//判断是否是APPCODE请求过来的
				if(HTApplication.mInstance != null && !"".equals(HTApplication.mInstance.getAppCode())) {
					response = null;
				}else {
					UserNetService userNetService = new UserNetServiceImpl();
					Map<String, String> map = new HashMap<String, String>();
					ViewCommonResponse appCodeResponse = userNetService.getAppCode(map);
					response.setAction(params[0].getAction());
					switch (appCodeResponse.getHttpCode()) {
					case 200:
						// Only status 200 with message code 10200 counts as success. The new app
						// code is stored on the application and null is returned, so the original
						// request still runs.
						if(appCodeResponse.getMsgCode() == 10200) {
							User user = (User) appCodeResponse.getData();
							HTApplication.mInstance.setAppCode(user.getAppCode());
							Log.i(BaseAsyncTask.class.getSimpleName(), "reload appCode: " + user.getAppCode());
							response = null;
						}else {
							response.setHttpCode(500);
						}
						break;
						
					case 545:
						response.setHttpCode(545);
						break;
						
					default:
						response.setHttpCode(500);
						break;
					}
				}
			}else {
				response = null;
			}
		}
		return response;
	}

}
