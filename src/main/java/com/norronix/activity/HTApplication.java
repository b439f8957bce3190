/*
 * Holds app-wide user preferences, a lazily built database helper, cached function categories and
 * map location results. onCreate must run first, because it opens the preferences, sets the static
 * mInstance, and builds the listener and proxy that startLocation relies on. A location fix flows
 * from the proxy into MyLocationListener. The listener stores the coordinates, the address and a
 * matched city id in the preferences. It then broadcasts INTENT_LOACATION with a LOCATION_RESULT
 * flag, which screens that registered a receiver pick up.
 */
package com.norronix.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.frontia.FrontiaApplication;
import com.norronix.db.OrmDateBaseHelper;
import com.norronix.db.dao.RegionDao;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.UserInfoUtil;
import com.model.db.City;
import com.model.db.Function;

import java.util.List;

public class HTApplication extends Application {
	
	private static final String TAG = "HTApplication";
	
	public static final String APPCODE = "APP_CODE";
	public static final String INTENT_LOACATION = "INTENT_LOCATION";
	public static final String LOCATION_RESULT = "LOCATION_RESULT";
	public static final String BAIDU_API_KEY = "api_key";

	private int currentTab;
	private SharedPreferences userInfo;

	private String pid = "057110000001";

	private String securityKey = "";
	public boolean m_bKeyRight = true;
	private OrmDateBaseHelper ormDateBaseHelper;
	/**
	 * Assigned in onCreate; the location listener reaches the database helper through it.
	 */
	public static HTApplication mInstance = null;
	/**
	 * 地图定位部分
	 */
	private LocationManagerProxy mLocationManagerProxy;
	public Vibrator mVibrator;
	public double mLatitude;
	public double mLongitude;
	private String mAddress;
	private AMapLocationListener mListener;
	
	/**
	 * Static cache filled on the first getTopFunctions call and shared by later callers; nothing
	 * in this class clears it.
	 */
	public static List<Function> topFunctions = null;

	public static DisplayMetrics dm = null;
	
	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		userInfo = getSharedPreferences("base_info", Context.MODE_PRIVATE);
		UserInfoUtil.init(this);
		mInstance = this;
		mListener = new MyLocationListener();
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);		
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
	}
	
	public void startLocation(){
		Log.e("out_HTApplication", "startLocation");
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		}
		// Fixes go to the listener created in onCreate; the proxy is fetched again here only if it
		// is null.
		mLocationManagerProxy.requestLocationData("lbs", -1, 10, mListener);
	}

	public void logMsg(String str) {
		Log.e("debug", "content:" + str);
	}

	public void saveAppCode(String appcode) {
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString(APPCODE, appcode);
		editor.commit();
	}

	public OrmDateBaseHelper getOrmDateBaseHelper() {
		// Built on the first call with file "data.db" at schema version 1, then reused.
		if (ormDateBaseHelper == null) {
			ormDateBaseHelper = new OrmDateBaseHelper(this, "data.db", null,
					1);
		}
		return ormDateBaseHelper;
	}

	public String getAppCode() {
		return userInfo.getString(APPCODE, "");
	}

	public void setAppCode(String appCode) {
		// Only the first non-empty code sticks: once one is stored, later calls do nothing, while
		// passing "" keeps the slot open.
		if (getAppCode().equals("")) {
			saveAppCode(appCode);
		}
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSecurityKey() {
		return securityKey;
	}

	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}
	
	private List<Function> getParentFunctions() {
		List<Function> functions = getOrmDateBaseHelper().getFunctionDao().getFsClassIfy();
			// The placeholder has id 0 and an empty code, so the list is one longer than the DAO
			// result; e.g. three rows give four entries, with the placeholder at index 0.
			Function unlimited = new Function();
			unlimited.setName("不限");
			unlimited.setCode("");
			unlimited.setId(0);
			unlimited.setType("CLASSIFY");
			functions.add(0, unlimited);
		return functions;
	}
	
	public List<Function> getTopFunctions() {
		if(topFunctions == null) {
			topFunctions = getParentFunctions();
			// Because of the placeholder, index 2 is the second DAO entry; for [placeholder, A, B,
			// C] this queries the children of B, and the result is not kept.
			if(topFunctions != null && topFunctions.size() > 2) {
				getOrmDateBaseHelper().getFunctionDao().findChildrenByName(topFunctions.get(2).getName());
			}
		}
		// A full-range subList is a view backed by the cached list, so changes through it alter
		// topFunctions for every caller.
		return topFunctions.subList(0, topFunctions.size());
	}

	/**
	 * 地图定位监听
	 */
	private class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			Intent intent = new Intent(INTENT_LOACATION);
			// Only AMap error code 0 counts as a fix; a null location or any other code takes the
			// failure branch.
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				mLatitude = latitude;
				mLongitude = longitude;
				SharedPreferences.Editor editor = userInfo.edit();
				// Saved as "latitude,longitude", e.g. 30.27 and 120.15 become "30.27,120.15".
				editor.putString("GPS_INFO", String.valueOf(latitude) + ","
						+ String.valueOf(longitude));
				editor.putString("GPS_ADDR_INFO", location.getAddress());
				mAddress = "我在" + location.getStreet();
				City city;
				try {
					RegionDao regionDao = mInstance.getOrmDateBaseHelper().getRegionDao();
					String cityName = location.getCity();
					// Looks up by city name first, then by district if that fails; CITY_ID is
					// written only when either lookup finds a row.
					city = regionDao.findByName(cityName);
					if(city == null) {
						cityName = location.getDistrict();
						city = regionDao.findByName(cityName);
					}
					if(city != null){
						editor.putString("CITY_ID", city.getId());
					}
				} catch (Exception e) {
					Log.e("WJH", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
				
				// Committed after the lookup, so coordinates and address are saved even when the
				// lookup throws.
				editor.commit();
				intent.putExtra(LOCATION_RESULT, true);
			} else {
				Log.e("AmapErr", "Location ERR:" + (location == null ? "null"
						: String.valueOf(location.getAMapException().getErrorCode())));
				ProgressDialogUtil.close();
				Toast.makeText(getApplicationContext(), "定位失败,请检查一下您的网络",
						Toast.LENGTH_SHORT).show();
				intent.putExtra(LOCATION_RESULT, false);
			}
			// Sent from both branches, so receivers hear every callback and read LOCATION_RESULT
			// to tell success from failure.
			sendBroadcast(intent);
		}

	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddress() {
		return mAddress;
	}

}
