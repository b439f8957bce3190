/*
 * Implements the personal-center calls: histories of applications, invitations, company views,
 * viewed positions and favorites, plus messages, avatar upload and the profile summary. Read calls
 * send a GET with the caller's map, pass the body to a dedicated JsonUtil parser, and then attach
 * the HTTP status. The read and delete calls that put an id into the path send nothing and return
 * null when that id is empty. Each method builds its own local response, so no state is shared
 * between calls.
 */
package com.norronix.net;

import com.norronix.util.JsonUtil;
import com.norronix.util.StringUtil;
import com.http.HttpUtil;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;
import com.model.mine.PersonalInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineNetServiceImpl extends BaseNetService implements MineNetService {
	@Override
	public ViewCommonResponse getJobApplyRecords(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/applyHistory", params);
		// json2PositionApplyList builds the whole response, including message and list; only the
		// HTTP status is added here.
		ViewCommonResponse response = JsonUtil.json2PositionApplyList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	@Override
	public ViewCommonResponse getInterviewInvits(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/inviteHistory", params);
		ViewCommonResponse response = JsonUtil.json2InterviewInvitationList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	@Override
	public ViewCommonResponse getCompanysWhoSeenMe(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/viewedHistory", params);
		ViewCommonResponse response = JsonUtil.json2PositionViewLogList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	@Override
	public ViewCommonResponse getViewPositionRecord(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/viewPositionHistory", params);
		ViewCommonResponse response = JsonUtil.json2ViewHistory(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	@Override
	public ViewCommonResponse getFavorites(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/favorite", params);
		ViewCommonResponse response = JsonUtil.json2PositionFavoriteList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	@Override
	public ViewCommonResponse getMessages(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/message/msgHistory", params);
		ViewCommonResponse response = JsonUtil.json2MessageList(httpCommonResponse.getResponse());
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	@Override
	public ViewCommonResponse readMessage(Map<String, String> params) {
		ViewCommonResponse response = null;
		// The id comes only from params. If StringUtil.isNotEmpty rejects it, no request is made
		// and the caller gets null.
		String msgStatusID = params.get("msgStatusID");
		if(StringUtil.isNotEmpty(msgStatusID)) {
			// The id is removed from the map, although params is never sent: doPut gets null as
			// its second argument.
			params.remove("msgStatusID");
			// The placeholder is replaced literally, so id 15 gives "msg/read/15".
			HttpCommonResponse httpCommonResponse = HttpUtil.doPut("http://www.jobportal.example:9050/JobHunting/message/msg/read/{msgStatusID}".replace("{msgStatusID}", msgStatusID), null);
			response = JsonUtil.commonParser(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
		}
		return response;
	}

	@Override
	public ViewCommonResponse deleteMessage(Map<String, String> params) {
		ViewCommonResponse response = null;
		String msgStatusIds = params.get("msgStatusIds");
		if(StringUtil.isNotEmpty(msgStatusIds)) {
			// msgStatusIds is sent as a single string in a semicolon matrix parameter, so any
			// separator between ids must already be inside that value.
			HttpCommonResponse httpCommonResponse = HttpUtil.doDelete("http://www.jobportal.example:9050/JobHunting/message/msg/batch/delete;msgStatusIds="+msgStatusIds, null);
			response = JsonUtil.commonParser(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
		}
		return response;
	}

	@Override
	public ViewCommonResponse deleteMessageBySingle(Map<String, String> params) {
		ViewCommonResponse response = null;
		String msgStatusID = params.get("msgStatusID");
		if(StringUtil.isNotEmpty(msgStatusID)) {
			// The single-item delete puts the id in the path rather than in the batch matrix
			// parameter.
			HttpCommonResponse httpCommonResponse = HttpUtil.doDelete("http://www.jobportal.example:9050/JobHunting/message/msg/delete/{msgStatusID}".replace("{msgStatusID}", msgStatusID), null);
			response = JsonUtil.commonParser(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
		}
		return response;
	}

	@Override
	public ViewCommonResponse deleteFavoriteJob(Map<String, String> params) {
		ViewCommonResponse response;
		String favIds = params.get("favoriteIds");
		if(StringUtil.isNotEmpty(favIds)) {
			// Unlike the message deletes, the remaining params are sent with this request, so the
			// ids are removed first to keep them only in the path.
			params.remove("favoriteIds");
			HttpCommonResponse httpCommonResponse = HttpUtil.doDelete("http://www.jobportal.example:9050/JobHunting/mine/favorite/batch/delete;favoriteIds="+favIds, params);
			response = JsonUtil.commonParser(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
		} else {
			response = null;
		}
		return response;
	}

	@Override
	public ViewCommonResponse uploadHeadImage(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doUploadFilePost("http://www.jobportal.example:9050/JobHunting/mine/uploadHeadImage", params);
		ViewCommonResponse response = JsonUtil.commonParser(httpCommonResponse.getResponse());
		// data is read only for status 200; for any other status the response carries just what
		// commonParser found.
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			try {
				JSONObject jsonObject = new JSONObject(httpCommonResponse.getResponse());
				// The "data" value is stored as whatever org.json returns, such as a String or
				// JSONObject, not as a model class.
				if(jsonObject.has("data")){
					response.setData(jsonObject.get("data"));
				}
			} catch (JSONException e) {
				// A body that is not a JSON object is only printed, and the response keeps the
				// status and message from commonParser.
				e.printStackTrace();
			}
		}
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

	@Override
	public ViewCommonResponse getBaseInfo(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/myCenter", params);
		// json2Object maps the body to PersonalInfo inside the response.
		ViewCommonResponse response = JsonUtil.json2Object(httpCommonResponse.getResponse(), PersonalInfo.class);
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

}
