/*
 * Runs resume requests off the UI thread. doInBackground first lets BaseAsyncTask answer, and only
 * when that yields null does it read the first BaseRequest's action code and call the matching
 * private method with the request's parameter map. Each method builds a URL from a template and
 * either a resume id or the logged-in user's PID, makes one HttpUtil call, and packs the HTTP
 * status, the server's status and message, and any decoded data into a ViewCommonResponse tagged
 * with the action. onPostExecute then hands that object, or null, to the owning activity's
 * refresh. The response and resPojo fields are overwritten by each handler, so they hold only the
 * latest call's values.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.norronix.util.JsonUtil;
import com.norronix.util.UserInfoUtil;
import com.google.gson.Gson;
import com.http.HttpUtil;
import com.http.request.BaseRequest;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;
import com.model.ResponsePojo;
import com.model.ResumeDetail;
import com.model.ResumeMaster;
import com.model.UserProfile;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeAsyncTask extends BaseAsyncTask {
	/**
	 * Templates are filled by String.format with positional %1$s and %2$s markers; for example,
	 * resume id "42" turns the refresh template into a path ending resume/42/refresh.
	 */
	private final String URL_GET_ALLCV_BY_USERID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s";// 获取用户所有简历
	private final String URL_GET_CVDETAIL_BY_CVID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/full";// 获取简历详细信息
	private final String URL_REFRESH_RESUME_BY_CVID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/refresh";// 刷新简历
	private final String URL_DEFAULT_RESUME_BY_CVID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/default";// 设置简历为默认简历
	/**
	 * Takes two arguments, the resume id and the secretStatus value, which goes into a
	 * ;secretStatus= matrix parameter after the path; id "7" and status "1" give
	 * resume/7/public;secretStatus=1.
	 */
	private final String URL_PUBLIC_RESUME_BY_CVID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/public;secretStatus=%2$s";// 简历是否公开
	private final String URL_DELETE_RESUME_BY_CVID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/delete";// 删除简历
	private final String URL_CREATE_RESUME_BY_USERID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/create";// 创建简历
	private final String URL_MODIFY_RESUME_BY_USERID = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/update";// 更新简历
	/**
	 * Three markers are filled in the order pid, resume id, resume name, all read from the request
	 * map by modifyResumeName.
	 */
	private final String URL_MODIFY_RESUME_NAME = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/update/%2$s/%3$s";// 更新简历名称
	private final String URL_GET_PROFILE = "http://www.jobs-portal.example:9050/JobHunting/resume/%1$s/profile";// 获取个人基本信息
	/**
	 * Uses a literal {resumeID} token instead of a format marker, so uploadHeadImage fills it with
	 * String.replace rather than String.format.
	 */
	private final String URL_UPLOAD_IMAGE = "http://www.jobs-portal.example:9050/JobHunting/resume/{resumeID}/updateHeadImage";  // 简历头像上传

	/**
	 * Action codes: a BaseRequest carries one in getAction to pick the handler in doInBackground,
	 * and each handler stamps the same code on its response so the result records which request it
	 * answers.
	 */
	public static final int UPLOAD_RESUME_HEAD_IMAGE = 101;
	public static final int GET_CV_ALL = 10; // 获取简历列表
	public static final int GET_CV_DETAIL = 11; // 获取简历详细信息
	public static final int REFRESH_CV = 12; // 刷新简历
	public static final int DEFAULT_CV = 13; // 设置默认简历
	public static final int PUBLIC_CV = 14; // 设置简历公开状态
	public static final int DELETE_CV = 15; // 删除简历
	public static final int CREATE_CV = 16; // 创建简历
	public static final int MODIFY_CV = 17; // 更新简历
	public static final int MODIFY_CV_NAME = 18; // 更新简历名称
	public static final int GET_PROFILE = 19; // 获取个人基本信息
	/**
	 * The activity whose refresh receives each finished result; a null value makes onPostExecute
	 * skip the callback.
	 */
	private CommonActivity mActivity;
	
	public ResumeAsyncTask(CommonActivity activity) {
		super(activity);
		this.mActivity = activity;
	}

	/**
	 * Shared scratch state: every handler except uploadHeadImage replaces these, so they describe
	 * only the most recent call; uploadHeadImage works on a local variable of the same name
	 * instead.
	 */
	private ViewCommonResponse response;
	private ResponsePojo resPojo;

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... params) {
		ViewCommonResponse viewCommonResponse = super.doInBackground(params);
		
		// 判断事件
		if (viewCommonResponse == null && params[0] != null) {
			
			int action = params[0].getAction();
			
			switch (action) {
			case UPLOAD_RESUME_HEAD_IMAGE:
				viewCommonResponse = uploadHeadImage(params[0].getParams());
				break;
			case GET_CV_ALL:
				viewCommonResponse = getAllCVList(params[0].getParams());
				break;
			case GET_CV_DETAIL:
				viewCommonResponse = getResumeDetail(params[0].getParams());
				break;
			case REFRESH_CV:
				viewCommonResponse = refreshResume(params[0].getParams());
				break;
			case DEFAULT_CV:
				viewCommonResponse = setResumeDefault(params[0].getParams());
				break;
			case PUBLIC_CV:
				viewCommonResponse = setResumePublicity(params[0].getParams());
				break;
			case DELETE_CV:
				viewCommonResponse = deleteResume(params[0].getParams());
				break;
			case CREATE_CV:
				viewCommonResponse = createResume(params[0].getParams());
				break;
			case MODIFY_CV:
				viewCommonResponse = modifyResume(params[0].getParams());
				break;
			case MODIFY_CV_NAME:
				viewCommonResponse = modifyResumeName(params[0].getParams());
				break;
			case GET_PROFILE:
				viewCommonResponse = getProfile(params[0].getParams());
				break;
			}
			
		}
		
		return viewCommonResponse;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		super.onPostExecute(result);
		// The result may be null here when the action matched no case.
		if (null != mActivity) {
			mActivity.refresh(result);
		}
	}

	/**
	 * @category 上传简历头像
	 * @param params
	 * @return
	 */
	private ViewCommonResponse uploadHeadImage(Map<String, String> params) {
		
		// The id is moved from the map into the path; removing it means the map handed to
		// doUploadFilePost no longer holds resumeID, and the map passed in is changed as well.
		String url = URL_UPLOAD_IMAGE.replace("{resumeID}",params.get("resumeID"));
		params.remove("resumeID");
		
		HttpCommonResponse httpCommonResponse = HttpUtil.doUploadFilePost(url, params);
		// commonParser supplies the base fields from the raw body; the action, data and HTTP code
		// are layered on afterwards.
		ViewCommonResponse response = JsonUtil.commonParser(httpCommonResponse.getResponse());
		
		response.setAction(UPLOAD_RESUME_HEAD_IMAGE);
		
		if (httpCommonResponse != null) {
			// Data is attached only for HTTP 200 and only when the body has a data key; a body
			// that is not a JSON object is printed and leaves data unset.
			if (httpCommonResponse.getStateCode() == 200) {
				try {
					JSONObject jsonObject = new JSONObject(
							httpCommonResponse.getResponse());
					
					if (jsonObject.has("data")) {
						response.setData(jsonObject.get("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The HTTP code is set last, after any data, whatever the status.
		response.setHttpCode(httpCommonResponse.getStateCode());
		
		return response;
	}
	/**
	 * @category 获取个人基本信息
	 * @param params
	 * @return
	 */
	private ViewCommonResponse getProfile(Map<String, String> params) {
		// The profile is looked up by the logged-in user's PID from UserInfoUtil, not by any value
		// in params; params are still passed to doGet.
		String url = String.format(URL_GET_PROFILE, UserInfoUtil.getPID());
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet(url, params);
		response = new ViewCommonResponse();
		response.setAction(GET_PROFILE);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo != null) {
				// The server's status string becomes the numeric message code, so "0" gives 0.
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				// The data object is re-serialised with toString and decoded again into
				// UserProfile; with no data the response carries no payload.
				if (resPojo.getData() != null) {
					response.setData(JsonUtil.jsonToObject(resPojo.getData().toString(), UserProfile.class));
				}
			}
		}
		return response;
	}
	private ViewCommonResponse getAllCVList(Map<String, String> params) {
		String url = String.format(URL_GET_ALLCV_BY_USERID,
				UserInfoUtil.getPID());
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet(url, params);
		response = new ViewCommonResponse();
		response.setAction(GET_CV_ALL);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse
					.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo != null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
			}

			// The list is read straight from the raw body's data array, separately from the
			// ResponsePojo parse, so it is set even when that parse returned null.
			response.setData(JsonUtil.json2ObList(
					httpCommonResponse.getResponse(), "data",
					ResumeMaster.class));
		}
		return response;
	}

	// 刷新简历
	private ViewCommonResponse refreshResume(Map<String, String> params) {
		String url = String.format(URL_REFRESH_RESUME_BY_CVID,
				params.get("resumeID"));
		// Only the id in the path identifies the resume; null is passed as the parameters, so
		// other map entries are not used.
		HttpCommonResponse httpCommonResponse = HttpUtil.doPut(url, null);
		response = new ViewCommonResponse();
		response.setAction(REFRESH_CV);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo != null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
			}
		}
		return response;
	}

	// 设置默认简历
	private ViewCommonResponse setResumeDefault(Map<String, String> params) {
		String url = String.format(URL_DEFAULT_RESUME_BY_CVID,
				params.get("resumeID"));
		// Same PUT-with-id pattern as refreshResume, differing only in the template and the action
		// code.
		HttpCommonResponse httpCommonResponse = HttpUtil.doPut(url, null);
		response = new ViewCommonResponse();
		response.setAction(DEFAULT_CV);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo != null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
			}
		}
		return response;
	}

	// 简历是否公开
	private ViewCommonResponse setResumePublicity(Map<String, String> params) {
		String url = String.format(URL_PUBLIC_RESUME_BY_CVID,
				params.get("resumeID"), params.get("secretStatus"));
		// secretStatus travels only in the URL built above; no parameter map is passed.
		HttpCommonResponse httpCommonResponse = HttpUtil.doPut(url, null);
		response = new ViewCommonResponse();
		response.setAction(PUBLIC_CV);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
		    if (resPojo != null) {
		        response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
		        response.setMessage(resPojo.getMessage());
		    }
		}
		return response;
	}

	// 删除简历
	private ViewCommonResponse deleteResume(Map<String, String> params) {
		String url = String.format(URL_DELETE_RESUME_BY_CVID,
				params.get("resumeID"));
		// Uses DELETE with the id only in the path.
		HttpCommonResponse httpCommonResponse = HttpUtil.doDelete(url, null);
		response = new ViewCommonResponse();
		response.setAction(DELETE_CV);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo != null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
			}
		}
		return response;
	}

	// 获取简历详细信息
	private ViewCommonResponse getResumeDetail(Map<String, String> params) {
		String url = String.format(URL_GET_CVDETAIL_BY_CVID,
				params.get("resumeID"));
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet(url, params);
		response = new ViewCommonResponse();
		response.setAction(GET_CV_DETAIL);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo != null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
			}

			// json2Object parses the whole body as ResumeDetail, and its getData result becomes
			// the payload; unlike getProfile, this runs whether or not resPojo was parsed.
			response.setData(JsonUtil.json2Object(httpCommonResponse.getResponse(),
					ResumeDetail.class).getData());
		}
		return response;
	}

	// 创建简历
	private ViewCommonResponse createResume(Map<String, String> params) {
		// Created before the try so that a response object is returned even if building the URL or
		// the request throws; in that case it carries no action code.
		response = new ViewCommonResponse();
		try {
			String url = String.format(URL_CREATE_RESUME_BY_USERID,
					UserInfoUtil.getPID());
			HttpCommonResponse httpCommonResponse = HttpUtil.doPost(url, params);
			response.setAction(CREATE_CV);
			if (httpCommonResponse != null) {
				resPojo = ResumeAsyncTask.getResponse(httpCommonResponse
						.getResponse());
				response.setHttpCode(httpCommonResponse.getStateCode());
				if (resPojo != null) {
					response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
					response.setMessage(resPojo.getMessage());
					JSONObject jsonObject = new JSONObject(
							httpCommonResponse.getResponse());
					// Runs only after status and message are set, so a missing data key throws a
					// JSONException into the catch and the response keeps those fields without
					// data.
					response.setData(jsonObject.get("data"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	// 更新简历
	private ViewCommonResponse modifyResume(Map<String, String> params) {
		
		// resumeID goes into the URL and is removed from the map, so the remaining entries form
		// the JSON body of the PUT.
		String resumeID = params.get("resumeID");
		params.remove("resumeID");
		
		String url = String.format(URL_MODIFY_RESUME_BY_USERID, resumeID);
		HttpCommonResponse httpCommonResponse = HttpUtil.doPutWithJsonBody(url, params);
		response = new ViewCommonResponse();
		response.setAction(MODIFY_CV);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			
			if (resPojo != null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
			}
		}
		return response;
	}

	// 更新简历名称
	private ViewCommonResponse modifyResumeName(Map<String, String> params) {
		String resumeID = params.get("resumeID");
		String pid = params.get("pid");
		params.remove("resumeID");
		params.remove("pid");
		// Arguments follow the template's order; pid "5", id "9" and name "Main" give
		// resume/5/update/9/Main. resumeName stays in the map and is sent in the JSON body as
		// well.
		String url = String.format(URL_MODIFY_RESUME_NAME, pid, resumeID, params.get("resumeName"));
		HttpCommonResponse httpCommonResponse = HttpUtil.doPutWithJsonBody(url, params);
		response = new ViewCommonResponse();
		response.setAction(MODIFY_CV_NAME);
		if (httpCommonResponse != null) {
			resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			
			if (resPojo != null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
			}
		}
		return response;
	}

	/**
	 * Parses a body into ResponsePojo with a fresh Gson instance. Any parse failure is printed and
	 * returns null, and Gson also returns null for a null body, so callers must check the result
	 * before reading status and message.
	 */
	public static ResponsePojo getResponse(String json) {
		ResponsePojo response = null;
		try {
			Gson gson = new Gson();
			response = gson.fromJson(json, ResponsePojo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
