/*
 * Wraps the user-account server calls (verification codes, registration, login, password reset,
 * feedback, app code, logout, third-party login link and secret key) as HTTP requests through
 * HttpUtil. Every method follows the same path: it sends the caller's parameter map, passes the
 * body text to a JsonUtil parser that reads the status, message and data envelope, then copies the
 * HTTP status code onto the returned ViewCommonResponse. Some methods also set an action constant
 * on the response. The class keeps no state of its own, so its methods can be called in any order.
 */
package com.norronix.net;

import android.util.Log;

import com.norronix.util.JsonUtil;
import com.http.HttpUtil;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;
import com.model.GetSecretKeyReponse;
import com.model.User;

import java.util.Map;

/**
 * 
 * 用户相关网络请求的实现
 * 
 *
 */
public class UserNetServiceImpl extends BaseNetService implements UserNetService {

	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#getRndCode(java.util.Map)
	 */
	@Override
	public ViewCommonResponse getRndCode(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/register/personal/code", params);
		// The data object is read as a User; if data is missing or is not an object, json2Object
		// stores the raw data text instead, while status and message still come from the envelope.
		ViewCommonResponse res = JsonUtil.json2Object(httpRes.getResponse(), User.class);
		// Storing the transport status beside the server's own msgCode lets callers tell an HTTP
		// failure apart from a server-side status.
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#getEmailCheckCode(java.util.Map)
	 */
	@Override
	public ViewCommonResponse getEmailCheckCode(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/register/email/code", params);
		ViewCommonResponse res = JsonUtil.json2Object(httpRes.getResponse(), User.class);
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#checkCheckCode(java.util.Map)
	 */
	@Override
	public ViewCommonResponse checkCheckCode(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/register/personal/reset/phone/verify", params);
		ViewCommonResponse res = JsonUtil.json2Object(httpRes.getResponse(), User.class);
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#register(java.util.Map)
	 */
	@Override
	public ViewCommonResponse register(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/register/verify", params);
		ViewCommonResponse res = JsonUtil.json2Object(httpRes.getResponse(), User.class);
		res.setHttpCode(httpRes.getStateCode());
		// This method posts to the same endpoint as verifyCode; the action tag set here is the
		// only thing that separates the two replies.
		res.setAction(USER_REGISTER);
		return res;
	}
	
	@Override
	public ViewCommonResponse login(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/login/user", params);
		ViewCommonResponse res = JsonUtil.json2Object(httpRes.getResponse(), User.class);
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#thirdPartLogin(java.util.Map)
	 */
	@Override
	public ViewCommonResponse thirdPartLogin(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/login/user/third", params);
		ViewCommonResponse res = JsonUtil.json2Object(httpRes.getResponse(), User.class);
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#findPasswordByEmail(java.util.Map)
	 */
	@Override
	public ViewCommonResponse findPasswordByEmail(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/register/personal/reset/email", params);
		// Only the envelope fields (status, message and an optional page) are read; any data in
		// the body is ignored.
		ViewCommonResponse res = JsonUtil.commonParser(httpRes.getResponse());
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#findPasswordByPhone(java.util.Map)
	 */
	@Override
	public ViewCommonResponse findPasswordByPhone(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/register/personal/reset/phone", params);
		ViewCommonResponse res = JsonUtil.commonParser(httpRes.getResponse());
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#feedback(java.util.Map)
	 */
	@Override
	public ViewCommonResponse feedback(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/about/feedback", params);
		ViewCommonResponse res = JsonUtil.commonParser(httpRes.getResponse());
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#getAppCode(java.util.Map)
	 * 获取AppCode
	 */
	@Override
	public ViewCommonResponse getAppCode(Map<String, String> params){
		// This call uses GET rather than POST, and its data field is a bare value, so the
		// single-data parser stores it as text.
		HttpCommonResponse httpRes = HttpUtil.doGet("http://www.jobs.example:9050/JobHunting/start/appCode", params);
		ViewCommonResponse res = JsonUtil.json2ObjectBySingleData(httpRes.getResponse());
	    res.setHttpCode(httpRes.getStateCode());
	    
	    // The string is repackaged as the appCode of a new User, so callers receive a User as
	    // data; if data was absent, the cast yields null and appCode is null.
	    User user = new User();
	    String appCode = (String)res.getData();
	    user.setAppCode(appCode);
	    res.setData(user);
	    Log.e("debug", "mycode:  " + appCode);
		return res;
	}
	
	
	/* 
	 * 校验验证码
	 */
	@Override
	public ViewCommonResponse verifyCode(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/register/verify", params);
		ViewCommonResponse res = JsonUtil.json2Object(httpRes.getResponse(), User.class);
		res.setHttpCode(httpRes.getStateCode());
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#logout(java.util.Map)
	 */
	@Override
	public ViewCommonResponse logout(Map<String, String> params){
		ViewCommonResponse res = null;
		// The pid goes into the URL path, not the body, so it is removed from the caller's own map
		// before the remaining entries are posted.
		String pid = params.get("pid");
		if(pid != null){
			params.remove("pid");
			HttpCommonResponse httpRes = HttpUtil.post("http://www.jobs.example:9050/JobHunting/user/logout/{pid}".replace("{pid}", pid), params);
			res = JsonUtil.commonParser(httpRes.getResponse());
			res.setHttpCode(httpRes.getStateCode());
		}
		// This returns null, and sends no request, when the map has no pid.
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#getLoginUrl(java.util.Map)
	 */
	@Override
	public ViewCommonResponse getLoginUrl(Map<String, String> params){
		HttpCommonResponse httpRes = HttpUtil.doGet("http://www.jobs.example:9050/JobHunting/staticData/getThirdLoginUrl", params);
		ViewCommonResponse res = null;
		// Only a 200 reply is parsed; any other status, or a null result from HttpUtil, yields an
		// empty ViewCommonResponse so the action can still be set.
		if(httpRes != null && httpRes.getStateCode()==200)
			res = JsonUtil.json2ObjectBySingleData(httpRes.getResponse());
		else res = new ViewCommonResponse();
		
		// When HttpUtil returned null, the HTTP code is left unset and only the action is
		// recorded.
		if(httpRes != null)
			res.setHttpCode(httpRes.getStateCode());
		res.setAction(USER_GET_LOGIN_URL);
		return res;
	}
	
	/* (non-Javadoc)
	 * @see com.norronix.net.UserNetService#getSecretKey(java.util.Map)
	 */
	@Override
	public ViewCommonResponse getSecretKey(Map<String, String> params){
		ViewCommonResponse res = null;
		HttpCommonResponse httpRes = HttpUtil.doGet("http://www.jobs.example:9050/JobHunting/mine/getSecretKey", params);

		// This uses the same guard as getLoginUrl: the data becomes a GetSecretKeyReponse only on
		// status 200, and otherwise an empty response carries just the HTTP code and action.
		if(null!=httpRes&&httpRes.getStateCode()==200)
			res = JsonUtil.json2SimpleResponse(httpRes.getResponse(),GetSecretKeyReponse.class);
		else res=new ViewCommonResponse();
		
		if(null!=httpRes)
			res.setHttpCode(httpRes.getStateCode());
		res.setAction(MINE_GET_SECRET_KEY);
		return res;
	}
	
}
