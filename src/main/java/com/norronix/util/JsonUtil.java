/*
 * Turns server reply text into ViewCommonResponse objects and maps JSON onto model classes with
 * Gson. Replies share an envelope of status, message, an optional page and data. commonParser
 * reads the first three, and each json2 method calls it first, then parses the text a second time
 * to turn data into a list, an object, a string or a string array. Each parser catches its own
 * parse exceptions and prints them, returning a response that holds whatever fields were filled
 * before the failure. Callers therefore check msgCode and data rather than rely on exceptions.
 */
package com.norronix.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.http.response.ViewCommonResponse;
import com.model.HotWords;
import com.model.IndexImageResponse;
import com.model.JobViewHistory;
import com.model.Page;
import com.model.Position;
import com.model.ResumeMaster;
import com.model.ShareContent;
import com.model.db.IndexImage;
import com.model.mine.InterviewInvitation;
import com.model.mine.Message;
import com.model.mine.PositionApply;
import com.model.mine.PositionFavorite;
import com.model.mine.ViewResumeRecord;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json解析工具类
 * 
 */
public class JsonUtil {

	/**
	 * 解析通用消息. 默认设置
	 * @param json 待解析的字符串
	 * @return 包含{@link ViewCommonResponse#getMsgCode()} 和 {@link ViewCommonResponse#getMessage()}的对象
	 */
	public static ViewCommonResponse commonParser(String json){
		// The response is created before parsing, so a failure still returns a non-null object
		// with msgCode and message unset.
		ViewCommonResponse res = new ViewCommonResponse();
		
		try {
			JSONObject jobj = new JSONObject(json);
			// getString throws when status or message is missing, which skips every step below and
			// leaves the response empty.
			String st = jobj.getString("status");
			String msg = jobj.getString("message");
			String page = "";
			if(jobj.has("page"))
			page= jobj.getString("page");

			// org.json's getString turns a JSON null into the text "null", so that text is
			// filtered out along with the empty string.
			if(page !=null && !"".equals(page) && !"null".equals(page)){	
			Gson gs = new Gson();
			// A malformed page makes Gson throw before message and msgCode are stored, so both
			// stay unset as well.
			Page pg = gs.fromJson(page, Page.class);
	    		res.setPage(pg);
	        }
			res.setMessage(msg);
			// status arrives as text and must be a decimal integer such as "0"; otherwise parseInt
			// throws, but only after the message has been stored.
			res.setMsgCode(Integer.parseInt(st));
			
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * 解析通用消息
	 * @param res 需要修改的对象
	 * @param json 待解析的字符串
	 * @return 包含{@link ViewCommonResponse#getMsgCode()} 和 {@link ViewCommonResponse#getMessage()}的对象
	 */
	public static ViewCommonResponse commonParser(ViewCommonResponse res, String json){
		// Fills the caller's response in place and returns that same object, so fields set earlier
		// (such as an action) survive; on failure it keeps only the fields filled before the
		// error.
		JSONObject jobj;
		
		try {
			jobj = new JSONObject(json);
			String st = jobj.getString("status");
			String msg = jobj.getString("message");
			String page = "";
			if(jobj.has("page"))
			page= jobj.getString("page");

			if(page !=null && !"".equals(page) && !"null".equals(page)){	
			Gson gs = new Gson();
			Page pg = gs.fromJson(page, Page.class);
	    		res.setPage(pg);
	        }
			res.setMessage(msg);
			res.setMsgCode(Integer.parseInt(st));
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	

	/**
	 * json to HotWordsList
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2HotWordsList(String json){
		// If data is missing or is not an array, getJSONArray throws and data stays unset, while
		// status and message from the first pass remain.
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			// The TypeToken keeps the generic element type, so Gson builds HotWords objects rather
			// than untyped maps.
			Type ty = new TypeToken<List<HotWords>>(){}.getType();
			List<HotWords> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * json to MessageList
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2MessageList(String json){
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<Message>>(){}.getType();
			List<Message> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * json to PositionApply
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2PositionApplyList(String json){
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<PositionApply>>(){}.getType();
			List<PositionApply> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * json to InterviewInvitationList
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2InterviewInvitationList(String json){
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<InterviewInvitation>>(){}.getType();
			List<InterviewInvitation> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * json to PositionFavoriteList
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2PositionFavoriteList(String json){
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<PositionFavorite>>(){}.getType();
			List<PositionFavorite> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * json to ViewResumeRecord
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2PositionViewLogList(String json){
		// The elements are decoded as ViewResumeRecord.
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<ViewResumeRecord>>(){}.getType();
			List<ViewResumeRecord> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * json to usedHistory
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2ViewHistory(String json){
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<JobViewHistory>>(){}.getType();
			List<JobViewHistory> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * json to PositionList
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2PositionList(String json){
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = null;
			if(jobj.get("data")!=null){
			jdata = jobj.getJSONArray("data");
			}
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<Position>>(){}.getType();
			List<Position> data = null;
			if(jdata != null)
			data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Parse Json Error", "json2PositionList 出错");
			// Any failure, including a missing data field, replaces the server's message with a
			// fixed error text, while msgCode keeps the value commonParser read.
			res.setMessage("网络连接出错");
		}
		
		return res;
	}
	
	/**
	 * json to ImageList
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2ImageList(String json){
		Log.e("out_jsutil", json);
		ViewCommonResponse res = commonParser(json);
		try {
			JSONObject jobj = new JSONObject(json);
			JSONArray jdata = null;
			if(jobj.get("data")!=null){
			jdata = jobj.getJSONArray("data");
			}
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<IndexImage>>(){}.getType();
			List<IndexImage> data = null;
			if(jdata != null)
			data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Parse Json Error", "json2ImageList 出错");
			// As in json2PositionList, a failure overwrites the message with the same fixed error
			// text.
			res.setMessage("网络连接出错");
		}
		
		return res;
	}
	
	/**
	 * json to ImagesAndNoticeId
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2ImagesAndNoticeId(String json){
		Log.e("out_jsutil", json);
		ViewCommonResponse res = commonParser(json);
		// data must be an object holding an optional noticeId and an images array; the
		// IndexImageResponse is attached only after both have been read.
		IndexImageResponse iir=new IndexImageResponse();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONObject jobjData = jobj.getJSONObject("data");
			if(jobjData!=null){
				String jdataNoticeId=null;
				// A missing noticeId leaves the field null instead of failing the parse.
				if(jobjData.has("noticeId"))
				jdataNoticeId=jobjData.getString("noticeId");
				iir.setNoticeId(jdataNoticeId);
			
			
			// A missing images array throws, so the response gets no data at all, even when a
			// noticeId was present.
			JSONArray jdataImages = jobjData.getJSONArray("images");
			Gson gs = new Gson();
			Type ty = new TypeToken<List<IndexImage>>(){}.getType();
			List<IndexImage> images = null;
			if(jdataImages != null)
				images = gs.fromJson(jdataImages.toString(), ty);
			iir.setImages(images);
			
			res.setData(iir);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the two list parsers above, this one leaves the server's message untouched on
			// failure.
			Log.e("Parse Json Error", "json2ImageList 出错");
		}
		
		return res;
	}
	
	
	
	/**
	 * json to PositionList
	 * @param res 需要修改的对象
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2PositionList(ViewCommonResponse res, String json){
		// Status, message, page and data are written into the caller's object, so any action or
		// HTTP code already set on it is kept.
		res = commonParser(res, json);
		JSONObject jobj;
		try {
			jobj = new JSONObject(json);
			JSONArray jdata = jobj.getJSONArray("data");
			
			Gson gs = new Gson();
			Type ty = new TypeToken<List<Position>>(){}.getType();
			List<Position> data = gs.fromJson(jdata.toString(), ty);
			res.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}


	   /**
     * json to ResumeMaster
     * @param json 待转换的json的对象
     * @return
     */
    public static ViewCommonResponse json2ResumeMasterList(String json){
        ViewCommonResponse res = commonParser(json);
        try {
            JSONObject jobj = new JSONObject(json);
            JSONArray jdata = jobj.getJSONArray("data");
            
            Gson gs = new Gson();
            Type ty = new TypeToken<List<ResumeMaster>>(){}.getType();
            List<ResumeMaster> data = gs.fromJson(jdata.toString(), ty);
            res.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
    }

    /**
     * 解析分享内容
     * ShareContent
     * */
    public static ViewCommonResponse json2ShareContent(String json){
		ViewCommonResponse res = commonParser(json);
		String dataStr="";
		try {
			JSONObject jobj = new JSONObject(json);
			// data is read as text first, so a blank value can skip object parsing. If data is a
			// plain string, getJSONObject throws and the catch stores that text as data. If data
			// is missing, the empty string is stored.
			dataStr=jobj.getString("data");
			if(StringUtil.isNotEmpty(dataStr)){
			jobj = jobj.getJSONObject("data");
			Gson gs = new Gson();
			ShareContent data = gs.fromJson(jobj.toString(), ShareContent.class);
			res.setData(data);
			}
		} catch (Exception e) {
			res.setData(dataStr);
			e.printStackTrace();
		}
		
		return res;
	}
	
	
	public static <T> ViewCommonResponse json2SimpleResponse(String json,Class<T> cls)
	{
		// This is the generic form of json2ShareContent: the data object is mapped to cls, and a
		// non-object data value is stored as its raw text.
		ViewCommonResponse res = commonParser(json);
		String dataStr="";
		try {
			JSONObject jobj = new JSONObject(json);
			dataStr=jobj.getString("data");
			if(StringUtil.isNotEmpty(dataStr)){
			jobj = jobj.getJSONObject("data");
			Gson gs = new Gson();
			Object data = gs.fromJson(jobj.toString(), cls);
			res.setData(data);
			}
		} catch (Exception e) {
			res.setData(dataStr);
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * 将Json转换为一个对象
	 * @param json  需要转换的json字符串
	 * @param cls 	用于决议为何种类的对象
	 * */
	public static <T> T jsonToObject(String json,Class<T> cls){
		// Returns null when Gson fails, so callers test for null instead of catching an exception.
		T data=null;
		try {
			Gson gs = new Gson();
			data = gs.fromJson(json,cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 解析一个集合, 逐个元素解析, 出错时返回null
	 * */
	public static <T> List<T> json2ObList(String json,String name,Class<T> cls)
	{
		// An empty array gives an empty list, but a missing key or any element that fails to
		// decode discards the partial list, and the method returns null.
		List<T> list=new ArrayList<T>();
		try{
		JSONObject jsonO=new JSONObject(json);
		JSONArray jsonA=jsonO.getJSONArray(name);
		Gson gs=new Gson();
		for(int i=0;i<jsonA.length();i++)
		{
			T data=gs.fromJson(jsonA.getString(i), cls);
			list.add(data);
		}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	/**
     * 将json转换为任意的对象  并回传为 viewCommonResponse
     * 泛型
     */
    public static <T> ViewCommonResponse json2Object(String json, Class<T> className){
        ViewCommonResponse res = commonParser(json);
        String dataStr="";
        try {
            JSONObject jobj = new JSONObject(json);
            dataStr=jobj.getString("data");
            if(StringUtil.isNotEmpty(dataStr)){
            jobj = jobj.getJSONObject("data");
            // Only this parser reads Date fields, using the pattern yyyy-MM-dd; a value in any
            // other form makes Gson throw, and the catch then stores the raw data text.
            Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            Object data = gs.fromJson(jobj.toString(), className);
            res.setData(data);
            }
        } catch (Exception e) {
        	// Callers may therefore get a String (the raw data, or the empty string when data was
        	// missing) where they expect the target class.
        	res.setData(dataStr);
            e.printStackTrace();
        }
        
        return res;
    }
	
    /**
     * 用于解析 如果 viewCommonResponse解析的 对象 并非一个对象 而是一个String 或者 Enum 
     * json2ObjectBySingleData<br>
     * data 以String形式放入返回对象
     */
    public static ViewCommonResponse json2ObjectBySingleData(String json){
        ViewCommonResponse res = commonParser(json);
        
        try {
            JSONObject jobj = new JSONObject(json);
            // data is kept as text whatever its JSON type, so an object or a number arrives in its
            // string form; a missing data field is only logged.
            String dataStr=jobj.getString("data");
            if(StringUtil.isNotEmpty(dataStr)){
            	String data = jobj.getString("data");
                res.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("json2ObjectBySingleData", "Parse Error:"+e.getMessage());
        }
        
        return res;
    }
	

	/**
	 * json转换为string[]
	 * @param json 待转换的json的对象
	 * @return
	 */
	public static ViewCommonResponse json2StringArray(String json){
		ViewCommonResponse res = commonParser(json);
		
		try {
			JSONObject jobj = new JSONObject(json);
			String data = jobj.getString("data");
			// Blank or "null" data leaves data unset; otherwise data must be an array, and each
			// element is converted to its string form, so [1,"a"] becomes {"1","a"}.
			if(data != null && !"".equals(data) && !"null".equals(data)){
			    	JSONArray jsArr = jobj.getJSONArray("data");
					String[] txts = new String[jsArr.length()];
					for (int i = 0; i < jsArr.length(); i++) {
						txts[i] = jsArr.getString(i);
					}
		            res.setData(txts);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

}
