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
	private CommonActivity activity;
	public OtherTask(CommonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... params) {
		ViewCommonResponse viewCommonResponse = null;
		if(params[0] != null) {
			int action = params[0].getAction();
			OtherService otherService = new OtherService();
			switch (action) {
			case 2400: //获取分享模版
				viewCommonResponse = getShareContent(params[0].getParams());
				break;
			case 2101: //获取公告列表
				viewCommonResponse = getInformContent(params[0].getParams());
				break;
			case 2200: //获取开通城市列表
				viewCommonResponse = getOpenCity(params[0].getParams());
				break;
			case 1102: //保存热词
				viewCommonResponse = otherService.saveHotWord(params[0].getParams());
				break;
			case 1513: //客户端绑定信息同步
				viewCommonResponse = otherService.sendPushBindInfo(params[0].getParams());
				break;
			case 1002:
				viewCommonResponse = updateData(params[0].getParams());
				break;
			case 1003:
				viewCommonResponse = getAdUrl(params[0].getParams());
				break;
			case 1103: //获取热门城市
				viewCommonResponse = getHotReqion(params[0].getParams());
				break;
			case 1801:
				viewCommonResponse = getIndexImageUrl(params[0].getParams());
				break;
			}
			if (viewCommonResponse == null) {
				viewCommonResponse = new ViewCommonResponse();
			}
			viewCommonResponse.setAction(action);
		}
		return viewCommonResponse;
	}

	private ViewCommonResponse getShareContent(Map<String, String> params) {
		ViewCommonResponse response;
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/mine/share;id=1", params);
		if(httpCommonResponse!=null && httpCommonResponse.getStateCode() == 200) {
			response = JsonUtil.json2ShareContent(httpCommonResponse.getResponse());
		} else {
			response = new ViewCommonResponse();
		}
		response.setHttpCode(httpCommonResponse.getStateCode());
		response.setAction(2400);
		return response;
	}
	/**
	 * 获取公告信息
	 */
	private ViewCommonResponse getInformContent(Map<String, String> params) {
		HttpCommonResponse httpCommonResponse = HttpUtil.doGet("http://www.jobportal.example:9050/JobHunting/notice/list", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(2101);
		if(httpCommonResponse!=null && httpCommonResponse.getStateCode()==200 ){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if (resPojo!= null) {
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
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
		response.setAction(2200);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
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
		response.setAction(1103);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				response.setData(JsonUtil.json2ObList(httpCommonResponse.getResponse(), "data", HotRegion.class));
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		activity.refresh(result);
		super.onPostExecute(result);
	}

	private ViewCommonResponse updateData(Map<String, String> params){
		HttpCommonResponse httpCommonResponse = HttpUtil.post("http://www.jobportal.example:9050/JobHunting/staticData/update", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(1002);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
				response.setData(httpCommonResponse.getResponse() );
			}
		}
		return response;
	}

	private ViewCommonResponse getAdUrl(Map<String, String> params){
		HttpCommonResponse httpCommonResponse = HttpUtil.post("http://www.jobportal.example:9050/JobHunting/staticData/ad/images", params);
		ViewCommonResponse response = new ViewCommonResponse();
		response.setAction(1003);
		if(httpCommonResponse != null &&  httpCommonResponse.getStateCode() == 200){
			ResponsePojo resPojo = ResumeAsyncTask.getResponse(httpCommonResponse.getResponse());
			response.setHttpCode(httpCommonResponse.getStateCode());
			if(resPojo != null ){
				response.setMsgCode(Integer.parseInt(resPojo.getStatus()));
				response.setMessage(resPojo.getMessage());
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
		 response = JsonUtil.json2ImagesAndNoticeId(httpCommonResponse.getResponse());
		}else{
			response = new ViewCommonResponse();
		}
		response.setAction(1801);
		response.setHttpCode(httpCommonResponse.getStateCode());
		return response;
	}

}
