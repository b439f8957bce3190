/*
 * The account changes that AccountAsyncTask calls; each takes the request's parameter map and
 * answers a ViewCommonResponse.
 */
package com.norronix.net;

import com.http.response.ViewCommonResponse;

import java.util.Map;

public interface AccountNetService {

	ViewCommonResponse modifyEmail(Map<String, String> paramsMap);

	ViewCommonResponse modifyMobile(Map<String, String> paramsMap);

	ViewCommonResponse modifyPassword(Map<String, String> paramsMap);
}
