/*
 * Runs one of several static-data and miscellaneous requests off the main thread and hands the
 * result to the owning CommonActivity. doInBackground reads the action code from the first
 * BaseRequest and dispatches to a private fetcher here or to OtherService. It then stamps the
 * action on the result so that refresh can tell replies apart. The fetchers share one pattern: a
 * fresh response tagged with its action, with status, message and data filled only for HTTP 200
 * and a readable envelope. onPostExecute then calls activity.refresh on the UI thread.
 */
package com.norronix.net;

import android.os.AsyncTask;

import com.norronix.activity.CommonActivity;
import com.norronix.util.JsonUtil;
import com.http.HttpUtil;
import com.http.request.BaseRequest;
import com.http.response.HttpCommonResponse;
import com.http.response.ViewCommonResponse;
import com.model.ResponsePojo;
import com.model.db.CityNew;
import com.model.db.HotRegion;
import com.model.db.Inform;

import java.util.Map;

public class OtherTask extends AsyncTask<BaseRequest, Void, ViewCommonResponse>{
	/**
	 * Held for the task's lifetime and called from onPostExecute.
	 */
	private CommonActivity activity;
	public OtherTask(CommonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... params) {
		ViewCommonResponse viewCommonResponse = null;
		// Only the first request is used. A null first request skips everything and passes null to
		// onPostExecute.
		if(params[0] != null) {
			int action = params[0].getAction();
			// A new OtherService is created on each run; only the hot-word and push-bind cases use
			// it.
			OtherService otherService = new OtherService();
			switch (action) {
			case BaseNetService.SHARE_POSITION: //获取分享模版
				viewCommonResponse = getShareContent(params[0].getParams());
				break;
			case BaseNetService.INFORM_GET_CONTENT: //获取公告列表
				viewCommonResponse = getInformContent(params[0].getParams());
				break;
			case BaseNetService.GET_OPEN_CITY: //获取开通城市列表
				viewCommonResponse = getOpenCity(params[0].getParams());
				break;
			case BaseNetService.HOT_SAVE_HOT_WORDS: //保存热词
				viewCommonResponse = otherService.saveHotWord(params[0].getParams());
				break;
			case BaseNetService.PUSH_SEND_BIND_INFO: //客户端绑定信息同步
				viewCommonResponse = otherService.sendPushBindInfo(params[0].getParams());
				break;
			case BaseNetService.UPDATE_DATA:
				viewCommonResponse = updateData(params[0].getParams());
				break;
			case BaseNetService.GET_AD_URL:
				viewCommonResponse = getAdUrl(params[0].getParams());
				break;
			case BaseNetService.GET_HOT_REGION: //获取热门城市
				viewCommonResponse = getHotReqion(params[0].getParams());
				break;
			case BaseNetService.INDEX_GET_HEAD_IMAGE_URL:
				viewCommonResponse = getIndexImageUrl(params[0].getParams());
				break;
			}
			// An unmatched action still yields a response carrying the action, so refresh gets a
			// non-null object whenever a request was given.
			if (viewCommonResponse == null) {
				viewCommonResponse = new ViewCommonResponse();
			}
			viewCommonResponse.setAction(action);
		}
		return viewCommonResponse;
	}

	private ViewCommonResponse getShareContent(Map<String, String> params) {
		ViewCommonResponse response;
		// The id=1 matrix parameter is fixed in the path, and params add query values.
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/share;id=1", params);
		// json2ShareContent runs only for status 200; any other status gives an empty response
		// holding just the code and action.
		if(httpCommonResponse!=null && httpCommonResponse.getStateCode() == 200) {
			response = JsonUtil.json2ShareContent(httpCommonResponse.getResponse());
		} else {
			response = new ViewCommonResponse();
		}
		response.setHttpCode(httpCommonResponse.getStateCode());
		response.setAction(BaseNetService.SHARE_POSITION);
		return response;
	}
	/**
	 * 获取公告信息
	 */
	private ViewCommonResponse getInformContent(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/notice/list", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(BaseNetService.INFORM_GET_CONTENT);
		if(httpCommonResponse!=null && httpCommonResponse.getStateCode()==200 ){
			// ResumeAsyncTask.getResponse reads the common envelope; when it returns null, only
			// the HTTP code and action are set.
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo!= null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				// The same body is parsed again to turn the "data" array into Inform objects.
				response.setData(JsonUtil.json2ObList(httpCommonResponse.getResponse(), "data",Inform.class));
			}
		}
		return response;
	}

	/**
	 * 获取开通城市列表
	 */
	private ViewCommonResponse getOpenCity(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse  = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/openCity/list", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(BaseNetService.GET_OPEN_CITY);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				// Same envelope handling as the notices, with data as CityNew entries.
				response.setData(JsonUtil.json2ObList(httpCommonResponse.getResponse(), "data", CityNew.class));
			}
		}
		return response;
	}

	/**
	 * 获取热门地区
	 */
	private ViewCommonResponse getHotReqion(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse  = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/staticData/open/cities", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(BaseNetService.GET_HOT_REGION);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				// Same handling again, with data as HotRegion entries.
				response.setData(JsonUtil.json2ObList(httpCommonResponse.getResponse(), "data", HotRegion.class));
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		// refresh runs before the superclass hook and receives null when the task got no request.
		activity.refresh(result);
		super.onPostExecute(result);
	}

	private ViewCommonResponse updateData(Map<String, String> params){
		// Unlike the fetchers above, this is a POST that carries params as the body.
		HttpCommonResponse httpCommonResponse = HttpUtil.post("http://www.jobportal.example:9050/JobHunting/staticData/update", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(BaseNetService.UPDATE_DATA);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				// Data is the raw body string, so decoding is left to the activity.
				response.setData(httpCommonResponse.getResponse() );
			}
		}
		return response;
	}

	private ViewCommonResponse getAdUrl(Map<String, String> params){
		HttpCommonResponse httpCommonResponse = HttpUtil.post("http://www.jobportal.example:9050/JobHunting/staticData/ad/images", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(BaseNetService.GET_AD_URL);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				// Data is whatever ResponsePojo holds in its data field, not a typed list.
				response.setData(resPojo.getData() );
			}
		}
		return response;
	}

	/**
	 * 首页 图片proxy对象跟公告对象
	 */
	private ViewCommonResponse getIndexImageUrl(Map<String, String> params){
		HttpCommonResponse httpCommonResponse = HttpUtil.post("http://www.jobportal.example:9050/JobHunting/staticData/index/imageUrl", params);
		ViewCommonResponse response ;
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
		 // json2ImagesAndNoticeId builds the whole response for status 200; otherwise an empty one
		 // is used.
		 response = JsonUtil.json2ImagesAndNoticeId(httpCommonResponse.getResponse());
		}else{
			response = new ViewCommonResponse();
		}
		response.setAction(BaseNetService.INDEX_GET_HEAD_IMAGE_URL);
		// The action and status are set on both branches.
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

}
