/*
 * Sends account changes (email, mobile number, password) as HTTP POSTs of the caller's parameter
 * map to the matching account URL inherited from BaseNetService, and parses each reply body into a
 * ViewCommonResponse. All three methods follow one pattern: post, parse the body, then copy the
 * HTTP status onto the parsed result.
 */
package com.norronix.net;

import com.norronix.util.JsonUtil;
import com.http.HttpUtil;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;

import java.util.Map;

public class AccountNetServiceImpl extends BaseNetService implements AccountNetService {
	@Override
	public ViewCommonResponse modifyEmail(Map<String, String> paramsMap) {
		HttpCommonResponse response = HttpUtil.post(URL_ACCOUNT_MODIFY_EMAIL,paramsMap);
		ViewCommonResponse object = JsonUtil.json2ObjectBySingleData(response.getResponse());
		// The status is copied after parsing, so callers can check the transport result next to
		// the parsed message code.
		object.setHttpCode(response.getStateCode());
		return object;
	}
	@Override
	public ViewCommonResponse modifyMobile(Map<String, String> paramsMap) {
		HttpCommonResponse response = HttpUtil.post(URL_ACCOUNT_MODIFY_MOBILE,paramsMap);
		ViewCommonResponse object = JsonUtil.json2ObjectBySingleData(response.getResponse());
		object.setHttpCode(response.getStateCode());
		return object;
	}
	@Override
	public ViewCommonResponse modifyPassword(Map<String, String> paramsMap) {
		HttpCommonResponse response = HttpUtil.post(URL_ACCOUNT_MODIFY_PASSWORD,paramsMap);
		ViewCommonResponse object = JsonUtil.json2ObjectBySingleData(response.getResponse());
		object.setHttpCode(response.getStateCode());
		return object;
	}
	

}
