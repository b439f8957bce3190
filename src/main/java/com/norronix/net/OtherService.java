/*
 * Posts a search hot word and the push-client binding info to the server. Both methods return the
 * instance field response, which is shared across calls on one instance.
 */
package com.norronix.net;

import android.util.Log;

import com.norronix.util.JsonUtil;
import com.http.HttpUtil;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;

import java.util.Map;

import org.json.JSONObject;

public class OtherService extends BaseNetService {
	
	private ViewCommonResponse response = new ViewCommonResponse();
	
	public ViewCommonResponse saveHotWord(Map<String, String> params) {
		String url = "http://www.jobportal.example:9050/JobHunting/hot/hotWords";
		// The params are folded into the URL by getUrlWithParamsAnd, and the POST body is null.
		HttpCommonResponse httpCommonResponse = HttpUtil.post(HttpUtil.getUrlWithParamsAnd(url, params), null);
		try {
			// A missing or non-object body throws here and is only printed, so the previous
			// response is returned unchanged.
			JSONObject json = new JSONObject(httpCommonResponse.getResponse());
			response = JsonUtil.commonParser(json.toString());
			response.setHttpCode(httpCommonResponse.getStateCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public ViewCommonResponse sendPushBindInfo(Map<String, String> params) {
		Log.e("debug", "bind  info:"+params.toString());
		String url = "http://www.jobportal.example:9050/JobHunting/push/client/bindInfo";
		HttpCommonResponse result = HttpUtil.post(url,params);
		Log.i("test", "sendBindInfo result:" + result.getResponse());

		// The method reports 200 whatever the server answered; the reply is only logged.
		response.setHttpCode(200);
		return response;
	}
}
