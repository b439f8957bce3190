/*
 * Fetches job and company data from the job-hunting server and turns each HTTP reply into a
 * ViewCommonResponse for the caller. Each method builds a request path, sends it through HttpUtil
 * with the caller's parameter map, and then takes one of two routes. It either passes the whole
 * body to a JsonUtil list parser, or it reads the common status and message through ResponsePojo
 * and parses the "data" object with Gson. Every method returns the same instance field.
 */
package com.norronix.net;

import android.util.Log;

import com.norronix.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.http.HttpUtil;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;
import com.model.Company;
import com.model.JobInMapResponse;
import com.model.Position;
import com.model.ResponsePojo;

import java.util.List;
import java.util.Map;

public class JobService {

	public static final int IDCARD_CODE = 0x2877;

	/**
	 * Every method returns this object. The list methods replace it with a parser's result, while
	 * the detail, apply and collect methods write into it in place. Fields set by an earlier call
	 * on the same JobService therefore stay until something overwrites them.
	 */
	private ViewCommonResponse response = new ViewCommonResponse();

	public ViewCommonResponse getGuessJobs(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/position/guess", params);
		// json2PositionList builds the whole response, including message and list, from the body;
		// only the HTTP status is added here.
		response = JsonUtil.json2PositionList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	public ViewCommonResponse getLocalJobInMap(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/position/map/search", params);
		String json = httpCommonResponse.getResponse();
		// commonParser fills in status and message, and the same body is then parsed a second time
		// for the "data" array of JobInMapResponse objects.
		response = JsonUtil.commonParser(json);
		List<JobInMapResponse> data = JsonUtil.json2ObList(json, "data", JobInMapResponse.class);
		response.setData(data);
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	public ViewCommonResponse getLocalJobListInMap(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/position/nearList", params);
		String json = httpCommonResponse.getResponse();
		response = JsonUtil.commonParser(json);
		// Same flow as the map search, except that each element of "data" becomes a Position.
		List<Position> data = JsonUtil.json2ObList(json, "data", Position.class);
		response.setData(data);
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	public ViewCommonResponse getJobDetail(Map<String, String> params) {
		String url = "http://www.jobportal.example:9050/JobHunting/position/";
		// positionId moves into the path, so id 42 gives "position/42/detail". It is removed from
		// the caller's map so that it is not also sent as a query value.
		if(params.containsKey("positionId")) {
			url += params.get("positionId") + "/detail";
			params.remove("positionId");
		}
		// gps is appended as a semicolon matrix parameter but stays in params, so it is also sent
		// in the query list.
		if(params.containsKey("gps")) {
			url += ";gps="+params.get("gps");
		}
		Log.e("debug", "url:"+url);
		// Unlike the list methods, this uses HttpUtil.get, with the map turned into a list by
		// map2List.
		HttpCommonResponse httpCommonResponse = HttpUtil.get(url, HttpUtil.map2List(params));
		// The HTTP status is set even when the body is null; in that case message, code and data
		// keep their previous values.
		response.setHttpCode(httpCommonResponse.getStateCode());
		if (httpCommonResponse.getResponse() != null) {
			ResponsePojo res = JsonUtil.jsonToObject(httpCommonResponse.getResponse(), ResponsePojo.class);
			if (res != null) {
				response.setMessage(res.getMessage());
				response.setMsgCode(Integer.parseInt(res.getStatus()));
			}
			Position position = null;
			try {
				Gson gson = new Gson();
				JsonParser jp = new JsonParser();
				// The "data" member is pulled from the top-level object and cast to JsonObject.
				// Bad JSON, a missing member or a non-object member throws, and the exception is
				// only logged, leaving position null.
				JsonObject jObj = (JsonObject) jp.parse(httpCommonResponse
						.getResponse()).getAsJsonObject().get("data");
				position = gson.fromJson(jObj, Position.class);
				// companyName is copied from the nested company, and is set to null explicitly
				// when there is no company.
				if (position != null && position.getCompany() != null) {
					position.setCompanyName(position.getCompany().getName());
				} else if (position != null) {
					position.setCompanyName(null);
				}
			} catch (Exception e) {
				Log.e("Parse Error:", e.getMessage());
			}
			// This runs after the try block, so a parse failure stores null as the data.
			response.setData(position);
		}
		return response;
	}

	public ViewCommonResponse getCompanyDetail(Map<String, String> params) {
		String url = "http://www.jobportal.example:9050/JobHunting/position/enterprise/";
		// enterpriseId becomes part of the path, so 7 gives "enterprise/7/detail", and it is
		// removed from params.
		if (params.containsKey("enterpriseId")) {
			url += params.get("enterpriseId") + "/detail";
			params.remove("enterpriseId");
		}
		Log.e("debug", "url:" + url);
		HttpCommonResponse httpCommonResponse = HttpUtil.get(url,
				HttpUtil.map2List(params));
		response.setHttpCode(httpCommonResponse.getStateCode());
		if (httpCommonResponse.getResponse() != null) {
			Log.e("getCompanyDetail", "response : " + httpCommonResponse.getResponse());
			ResponsePojo res = JsonUtil.jsonToObject(
					httpCommonResponse.getResponse(), ResponsePojo.class);
			if (res != null) {
				response.setMessage(res.getMessage());
				response.setMsgCode(Integer.parseInt(res.getStatus()));
			}
			Company company = null;
			try {
				Gson gson = new Gson();
				JsonParser jp = new JsonParser();
				JsonObject jObj = (JsonObject) jp.parse(
						httpCommonResponse.getResponse())
						.getAsJsonObject().get("data");
				// Same flow as getJobDetail, but data maps to Company with no post-processing, and
				// a failure leaves it null.
				company = gson.fromJson(jObj, Company.class);
			} catch (Exception e) {
				Log.e("Parse Error:", e.getMessage());
			}
			response.setData(company);
		}
		return response;
	}

	public ViewCommonResponse getCompanyJobs(Map<String, String> params) {
		String url = "http://www.jobportal.example:9050/JobHunting/position/enterprise/";
		// companyID is appended with no "/detail" suffix, so id 7 requests "enterprise/7" itself.
		if (params.containsKey("companyID")) {
			url += params.get("companyID");
			params.remove("companyID");
		}
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet(url, params);
		response = JsonUtil.json2PositionList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	/**
	 * 申请简历
	 */
	public ViewCommonResponse applyJob(Map<String, String> params) {
		// pid is added to the path but not removed, so it is also posted as a form field.
		String url = "http://www.jobportal.example:9050/JobHunting/userPosition/positionApplyHistory/personal/";
		if (params.containsKey("pid")) {
			url += params.get("pid");
		}
		HttpCommonResponse httpCommonResponse = HttpUtil.post(url, params);
		response.setHttpCode(httpCommonResponse.getStateCode());
		if (httpCommonResponse.getResponse() != null) {
			ResponsePojo res = JsonUtil.jsonToObject(
					httpCommonResponse.getResponse(), ResponsePojo.class);
			Log.i("WJH", httpCommonResponse.getResponse());
			if (res != null) {
				response.setMessage(res.getMessage());
				response.setMsgCode(Integer.parseInt(res.getStatus()));
				// This data value is replaced straight after the if block.
				response.setData(res.getData());
			}
		}
		// Data always ends up as the raw body string, which is null when there was no body.
		response.setData(httpCommonResponse.getResponse());
		return response;
	}

	/**
	 * 添加到收藏
	 */
	public ViewCommonResponse collectJob(Map<String, String> params) {
		String url = "http://www.jobportal.example:9050/JobHunting/userPosition/addToFavorite";
		HttpCommonResponse httpCommonResponse = HttpUtil.post(url, params);
		response.setHttpCode(httpCommonResponse.getStateCode());
		if (httpCommonResponse.getResponse() != null) {
			ResponsePojo res = JsonUtil.jsonToObject(
					httpCommonResponse.getResponse(), ResponsePojo.class);
			if (res != null) {
				response.setMessage(res.getMessage());
				response.setMsgCode(Integer.parseInt(res.getStatus()));
				response.setData(res.getData());
			}
		}
		// As in applyJob, the raw body replaces the parsed data.
		response.setData(httpCommonResponse.getResponse());
		return response;
	}

	/**
	 * 本地搜索职位
	 */
	public ViewCommonResponse getLocalJob(Map<String, String> params) {
		String url = "http://www.jobportal.example:9050/JobHunting/position/search";
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet(url, params);
		response = JsonUtil.json2PositionList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	/**
	 * 获取推送职位
	 */
	public ViewCommonResponse getPushJobs(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/position/onemore/detail", params);
		response = JsonUtil.json2PositionList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

}
