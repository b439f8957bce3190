/*
 * Declares the account operations that UserAsyncTask calls in the background. Each takes a map of
 * string parameters and returns a ViewCommonResponse, which UserAsyncTask then stamps with the
 * request's action code. UserAsyncTask supplies UserNetServiceImpl as the implementation, and
 * getRndCode alone serves three action codes.
 */
package com.norronix.net;

import com.http.response.ViewCommonResponse;

import java.util.Map;

public interface UserNetService {

	/**
	 * 手机或邮箱验证
	 * 
	 * @param params
	 *            参数列表
	 * @return
	 */
	public ViewCommonResponse verifyCode(Map<String, String> params);

	/**
	 * 手机或邮箱获取验证码
	 * 
	 * @param params
	 *            参数列表
	 * @return
	 */
	public ViewCommonResponse getRndCode(Map<String, String> params);

	/**
	 * 意见反馈
	 * 
	 * @param params
	 *            参数列表
	 * @return
	 */
	public ViewCommonResponse feedback(Map<String, String> params);

	/**
	 * 注册
	 * 
	 * @param params
	 *            参数列表
	 * @return
	 */
	public ViewCommonResponse register(Map<String, String> params);

	/**
	 * 登录
	 * 
	 * @param params
	 *            参数列表
	 * @return
	 */
	public ViewCommonResponse login(Map<String, String> params);

	/**
	 * 根据Email找回密码
	 * 
	 * @param params
	 *            参数列表
	 * @return
	 */
	public ViewCommonResponse findPasswordByEmail(Map<String, String> params);
	/**
	 * @category 退出
	 * @param params参数列表	
	 * @return
	 */
	public ViewCommonResponse logout(Map<String, String> params);

	/**
	 * 根据手机号找回密码
	 * 
	 * @param params
	 *            参数列表
	 * @return
	 */
	public ViewCommonResponse findPasswordByPhone(Map<String, String> params);

	/**
	 * Called by UserAsyncTask for USER_REGISTER_EMAIL_GETCODE.
	 */
	public ViewCommonResponse getEmailCheckCode(Map<String, String> params);

	/**
	 * Called by UserAsyncTask for USER_CHECK_CHECKCODE.
	 */
	public ViewCommonResponse checkCheckCode(Map<String, String> params);
	/**
	 * @category 获取AppCode
	 * @return
	 */
	public ViewCommonResponse getAppCode(Map<String, String> params);

	/**
	 * Called by UserAsyncTask for USER_GET_LOGIN_URL.
	 */
	public ViewCommonResponse getLoginUrl(Map<String,String> params);
	
	/**
	 * @category 第三方快捷登陆
	 * @param params 参数列表
	 * @return
	 */
	public ViewCommonResponse thirdPartLogin(Map<String,String> params);

	/**
	 * Called by UserAsyncTask for MINE_GET_SECRET_KEY.
	 */
	public ViewCommonResponse getSecretKey(Map<String, String> params);

}
