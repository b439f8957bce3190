/*
 * Reverse-geocodes a latitude and longitude through the Google Maps geocoding web service and
 * pulls one name from the JSON reply; get performs the request and getCityName parses its body.
 */
package com.norronix.activity.city;

import android.util.Log;

import com.http.HttpUtil;
import com.http.response.HttpCommonResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CityApi {

	static String url  = "http://maps.google.com/maps/api/geocode/json?latlng=";
	static String lan = "&language=zh-CN&sensor=true";
	public static HttpCommonResponse get(String lat,String lng){
		HttpUtil.createHttpClient();
		String u = url + lat+","+lng+lan;
		Log.e("debug","url "+u);
		List<NameValuePair> nv = new ArrayList<NameValuePair>();
		return HttpUtil.get(u, nv);
	}
	
	public static String getCityName(String json){
		String cityName ="";
		try {
			JSONObject obj = new JSONObject(json);
			// Reads the short_name of the fifth address component of the first result; a missing
			// key or a shorter array is caught and leaves "" as the answer.
			cityName =obj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components").getJSONObject(4).getString("short_name");
		} catch (Exception e) {
			Log.e("getCityName",e.getMessage());
		}
		return cityName;
	}
	
}
