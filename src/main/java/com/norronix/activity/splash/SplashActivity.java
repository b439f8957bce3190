/*
 * Runs the launch screen: on the first start for each app version code it copies the bundled
 * data.db asset into the app's database folder on a worker thread, and on later starts it requests
 * an ad URL instead. Both paths end in afterInit on the main thread, which records display
 * metrics, starts push, caches data in the background and requests the open-city list. Network
 * replies come back through refresh, which switches on the response action. The open-city reply
 * saves the city tree and schedules moveToNext, which uses the static isInit and adUrl to pick the
 * ad, tabs or guide screen.
 */
package com.norronix.activity.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushConstants;
import com.norronix.activity.CommonActivity;
import com.norronix.activity.HTApplication;
import com.norronix.activity.index.TabsActivity;
import com.norronix.activity.index.guide.AdActivity;
import com.norronix.activity.index.guide.GuideActivity;
import com.norronix.db.OrmDateBaseHelper;
import com.norronix.db.dao.HotRegionDao;
import com.norronix.db.dao.OpenCityDao;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.OtherTask;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.GeoUtil;
import com.norronix.util.JsonUtil;
import com.norronix.util.NetworkUtil;
import com.norronix.util.StringUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.User;
import com.model.db.City;
import com.model.db.CityNew;
import com.model.db.Dictionary;
import com.model.db.Function;
import com.model.db.HotRegion;
import com.model.db.Region;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends CommonActivity{
	private static final String TAG = "SplashActivity";
	/**
	 * Set from the version code on every onCreate, so a new version code gives a new key that
	 * reads false and the asset copy runs again.
	 */
	private static String INIT_FLAG_KEY;//当前版本号，作为是否已初始化的键
	public static final String PREFS_NAME = "MyPrefsFile"; 
	private final String LASTUPDATETIME = "lastUpdateTime";
	private SharedPreferences share;
	/**
	 * Read once from preferences in onCreate; the copy thread writes only the preference, so this
	 * stays false for the whole first run and moveToNext opens the guide.
	 */
	public static  boolean isInit = false;
	private RegionDao regionDao;
	private OpenCityDao cityNewDao;
	private String adUrl = null;
	
	@SuppressLint("HandlerLeak")
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		INIT_FLAG_KEY = getAppVersionCode(this);
		htApplication.startLocation();
		setContentView(R.layout.activity_splash);
		// The app code is requested only when none is stored and the device is online; refresh
		// saves it under USER_GET_APPCODE.
		if(getAppCode()==null||"".equals(getAppCode().trim())) {
			if( NetworkUtil.isConnectInternet(this)){
				new UserAsyncTask(this).execute(createBaseRequest(BaseNetService.USER_GET_APPCODE));
			}
		}
		share = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		isInit = share.getBoolean(INIT_FLAG_KEY, false);
		Log.i(TAG, "Splash isInit is : "+isInit);
		if (!isInit) {
			// Created on the main thread inside onCreate, so afterInit runs on the UI thread even
			// though the copy finishes on a worker thread.
			final Handler handleCopy = new Handler() {
			    @Override
			    public void handleMessage(Message msg) {
			        super.handleMessage(msg);
					afterInit();
			    }
			};
			new Thread() {
				public void run() {
					Log.i(TAG, "DO COPY DB!");
					// The flag is written only after copyDB succeeds, so a failed copy or a process
					// killed mid-copy repeats the copy on the next launch.
					if (copyDB()) {
						SharedPreferences.Editor editor = share.edit();
						 editor.putBoolean(INIT_FLAG_KEY, true);
						 editor.commit();
					}
				    // Sent whether or not the copy succeeded, so startup always continues.
				    handleCopy.sendEmptyMessage(0);
				}
			}.start();
		}else {
			// regionDao must be set before getAdUrl, which looks up the current city with it; on
			// the first-run path getAdUrl is never called and adUrl stays null.
			regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
			getAdUrl();
			afterInit();
		}
	}
	
	private void afterInit(){
		HTApplication.dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(HTApplication.dm);
		// onResume sets this back to true.
		needCheck = false;
		initPush();
		cacheFsFunctiionsAndGps();
		getOpenCity();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
    	setIntent(intent);
    	handleIntent(intent);
	}
	
	/**
	 * Posts moveToNext on the main looper after 2000 ms; it is reached from both the hot-region
	 * and open-city replies whether or not they succeeded.
	 */
	private void toGuideActivity(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				moveToNext();
			}
		}, 2000);
	}
	
	protected void onResume() {
		super.onResume();
		needCheck = true;
	}

	private void moveToNext() {
		// Example: isInit true and adUrl non-empty opens AdActivity with the URL under
		// "ad_url_key"; isInit true and adUrl null opens TabsActivity with ACTION_NO_NEW.
		if (isInit) {
			Intent i;
			Log.e(TAG, "Ad URL:"+adUrl);
			if(StringUtil.isNotEmpty(adUrl)){
				i = new Intent(this,AdActivity.class);
				i.putExtra("ad_url_key", adUrl);
			} else {
				i = new Intent(this,TabsActivity.class);
				i.setAction(TabsActivity.ACTION_NO_NEW);
			}
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(this, GuideActivity.class);
			startActivity(i);
			finish();
			slideInFromRightAndFadeIn(this);
		}
	}


	@Override
	public void refresh(ViewCommonResponse viewCommonResponse){
		super.refresh(viewCommonResponse);
		switch (viewCommonResponse.getAction()) {
			case BaseNetService.UPDATE_DATA:
				// Needs both HTTP 200 and message code 10200; the data is written on a new thread
				// so the database work stays off the UI thread.
				if (viewCommonResponse.getHttpCode() == 200 && 10200 == viewCommonResponse.getMsgCode()) {
					final String data = (String) viewCommonResponse.getData();
					new Thread() {
						public void run() {
							updateStaticData(data);
						}
					}.start();
				}
				break;
			case BaseNetService.USER_GET_APPCODE:
				if(viewCommonResponse.getHttpCode()==200&&viewCommonResponse.getData()!=null){
					User user=(User)viewCommonResponse.getData();
					savePIDSecurityKeyAppCode(null, null, user.getAppCode());
				}
				break;
			case BaseNetService.GET_AD_URL:
				if (viewCommonResponse.getHttpCode() == 200 && viewCommonResponse.getData() != null) {
					adUrl = (String) viewCommonResponse.getData();
				}
				break;
			case BaseNetService.GET_HOT_REGION:{
		 		if(viewCommonResponse.getHttpCode()==200 
		 				&& 10200 == viewCommonResponse.getMsgCode()){
		 			HotRegionDao hotRegionDao = htApplication.getOrmDateBaseHelper().getHotRegionDao();
		 			regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		 			// Each hot region takes its remaining fields from the local Region with the
		 			// same code before it is stored.
		 			List<HotRegion> hotRegionList = (List<HotRegion>)viewCommonResponse.getData();
		 			if(hotRegionList!=null && hotRegionList.size()>0){
		 				for(HotRegion hotReg : hotRegionList){
		 					Region region = regionDao.findRegionByCode(hotReg.getCode()); 
		 					hotReg.setAb(region.getAb());
		 					hotReg.setId(region.getId());
		 					hotReg.setLevel(region.getLevel());
		 					hotReg.setParentId(region.getParentId());
		 					hotReg.setSequence(region.getSequence());
		 					hotReg.setSpell(region.getSpell());
		 					hotReg.setType(region.getType());
		 					hotRegionDao.createOrUpdateRegion(hotReg);
		 				}
		 			}
		 		}
		 		toGuideActivity();
	          }
	          break;
			case BaseNetService.GET_OPEN_CITY: {
		 		if(viewCommonResponse.getHttpCode()==200 
		 				&& 10200 == viewCommonResponse.getMsgCode()){
		 			List<CityNew> cityNewList = (List<CityNew>)viewCommonResponse.getData();
		 			if(cityNewList!=null && cityNewList.size()>0){
		 				// Top-level entries start with OpenCityDao.DEF_PARENT_ID as the parent.
		 				saveOpenCity(cityNewList,OpenCityDao.DEF_PARENT_ID);
		 			}
		 		}
		 		toGuideActivity();
	          }
	          break;
			default:
				break;
		}
	}
	
	/**
	 * Walks the city tree recursively. An entry with a child list is stored as MUNICIPALITY (ids
	 * 2, 3, 10, 23) or PROVINCE with parent DEF_PARENT_ID, and its children are saved with its id
	 * as parent. A leaf is stored as CITY under the parentId passed in. Example: a province with
	 * id 5 holding city 50 stores city 50 as CITY with parent 5 first, then province 5, because
	 * the recursion runs before the save.
	 */
	private void saveOpenCity(List<CityNew> cityNewList,int parentId) {
		for (CityNew city : cityNewList) {
			if (city.getCityList() != null) {
				if (city.getId() == 2 || city.getId() == 3 || city.getId() == 10 || city.getId() == 23) {
					city.setType("MUNICIPALITY");
					city.setParentId(OpenCityDao.DEF_PARENT_ID);
					Log.e("out_"+TAG, "直辖市 "+city.getName());
					saveOpenCity(city.getCityList(),city.getId());
				} else {
					city.setType("PROVINCE");
					city.setParentId(OpenCityDao.DEF_PARENT_ID);
					Log.e("out_"+TAG, "省 "+city.getName());
					saveOpenCity(city.getCityList(),city.getId());
				}
			}else{
				city.setType("CITY");
				city.setParentId(parentId);
				Log.e("out_"+TAG, "城市 "+city.getName());
			}
			// The DAO is fetched on first use and kept for the rest of the recursion.
			if (cityNewDao == null) {
				cityNewDao = htApplication.getOrmDateBaseHelper().getOpenCityDao();
			}
			cityNewDao.createOrUpdateRegion(city);
		}
	}
	
	@SuppressLint("SdCardPath")
	private boolean copyDB(){
		// Parent folder of the database path; FileOutputStream cannot create the file unless this
		// folder exists.
		File file = getDatabasePath("data.db").getParentFile();
		if (!file.exists()) {
			// mkdirs also creates the app's data folder when it is missing.
			file.mkdirs();//首次生成文件夹
			Log.e(TAG, "CopyDB Mkdir"+file.getAbsolutePath());
		}
		try {
			// Any existing data.db is overwritten by the asset copy.
			FileOutputStream out = new FileOutputStream(getDatabasePath("data.db"));  
			InputStream in = getAssets().open("data.db");
			byte[] buffer = new byte[1024];
			int readBytes = 0;  
			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
			while ((readBytes = in.read(buffer)) != -1)
				out.write(buffer, 0, readBytes);  
			in.close();
			out.close(); 
			return true;
		} catch (IOException e) {
			Log.e(TAG, "CopyDB Error:"+e.getMessage());
		}
		// Reached only after an IOException; onCreate then leaves the init flag unset.
		return false;
	}
	

	/**
	 * 功能 ：缓存常用功能和地址相关参数
	 */
	private void cacheFsFunctiionsAndGps(){
		// Both calls run on a worker thread so they do not hold up the launch screen.
		new Thread(){
			public void run() {
				htApplication.getTopFunctions();
				GeoUtil.getCityGeo("杭州");
			}
		}.start();
	}
	
	/**
	 * 功能：广告页
	 */
	@SuppressLint("SimpleDateFormat")
	private void getAdUrl(){
		BaseRequest request = createRequest(BaseNetService.GET_AD_URL);
		// lastUpdateTime is sent as null and appType as "2".
		request.setParam("lastUpdateTime", null);
		request.setParam("appType", "2");
		City city = regionDao.findById(getCityId());
		// The request goes out only when the stored city id matches a region; otherwise adUrl
		// stays null and moveToNext opens the tabs screen.
		if (city != null) {
			request.setParam("cityCode", city.getCode());
			new OtherTask(this).execute(request);
		}
	}

	/**
	 * 功能：获取开通城市
	 */
	private void getOpenCity(){
		BaseRequest request = createRequest(BaseNetService.GET_OPEN_CITY);
		// The reply is handled under GET_OPEN_CITY in refresh, which then schedules the move to
		// the next screen.
		new OtherTask(this).execute(request);
	}

	/**
	 * 功能:更新静态数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateStaticData(String jsonData) {
		// Opens its own helper on "data.db", version 1, apart from the application's helper, and
		// closes it at the end. Any exception is caught first, so the close line is always
		// reached.
		if(jsonData != null){
			OrmDateBaseHelper ormDataBaseHelper = new OrmDateBaseHelper(this,
					"data.db", null, 1);
			try {
				JSONObject json = new JSONObject(jsonData);

				// Each of the four lists is parsed from the same "data" string by its own key, and
				// a null list is skipped.
				List<HotRegion> hotRegionList = JsonUtil.json2ObList(json.getString("data"), "hotRegion", HotRegion.class);
				if(hotRegionList != null){
					for (HotRegion hotReg : hotRegionList) {
						ormDataBaseHelper.getHotRegionDao().createOrUpdateRegion(hotReg);
					}
				}
				List<Region> regionList = JsonUtil.json2ObList(json.getString("data"), "region", Region.class);
				if(regionList != null){
					for (Region reg : regionList) {
						ormDataBaseHelper.getRegionDao().createOrUpdateRegion(reg);
					}
				}
				
				List<Function> functionList = JsonUtil.json2ObList(json.getString("data"), "function", Function.class);
				if(functionList != null){
					for (Function f : functionList) {
						ormDataBaseHelper.getFunctionDao().createOrUpdateFuction(f);
					}
				}
				
				List<Dictionary> dicList = JsonUtil.json2ObList(json.getString("data"), "dictionary", Dictionary.class);
				if(dicList != null){
					for (Dictionary dic : dicList) {
						ormDataBaseHelper.getDictionaryDao().createOrUpdateDictionary(dic);
					}
				}
				// The 14-digit yyyyMMddHHmmss timestamp is stored only after all four lists are
				// written; a failure part way leaves the old value.
				share.edit().putString(LASTUPDATETIME, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			ormDataBaseHelper.close();
		}
	}
	
	/**
	 * 功能:获得程序版本号
	 */
	public String getAppVersionCode(Context context) {
	    // Returns the integer versionCode as text, or "" when the package lookup throws.
	    String versionCode = "";
	    //获取packagemanager的实例
	    try {
	        //getPackageName()是当前应用的包名
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionCode = pi.versionCode + "";
	        if(versionCode !=null && versionCode.length()>0){
	        	return versionCode;
	        }else{
	        	versionCode = "";
	        }
	    } catch (Exception e) {
	        Log.e("VersionInfo", "Exception", e);
	    }
	    return versionCode;
	}
	
	/**
	 * 功能:处理推送绑定结果
	 */
    private void handleIntent(Intent intent) {
        // Handles only bind replies from the push service; other actions are just logged.
        String action = intent.getAction();
        if ("bccsclient.action.RESPONSE".equals(action)) {
            String method = intent.getStringExtra("method");
            if ("method_bind".equals(method)) {
                // A missing errcode extra counts as success.
                int errorCode = intent.getIntExtra("errcode", PushConstants.ERROR_SUCCESS);
                if (errorCode == PushConstants.ERROR_SUCCESS) {
                    String content = intent.getStringExtra("content");
                    String appid = "";
                    String channelid = "";
                    String userid = "";
                    try {
                        JSONObject jsonContent = new JSONObject(content);
                        JSONObject params = jsonContent.getJSONObject("response_params");
                        appid = params.getString("appid");
                        channelid = params.getString("channel_id");
                        userid = params.getString("user_id");
                    } catch (JSONException e) {
                        Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
                    }
                    // Stored even when parsing failed, in which case the fields that were not
                    // parsed are saved as empty strings.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("appid", appid);
                    editor.putString("channel_id", channelid);
                    editor.putString("user_id", userid);
                    editor.commit();
                } else if (errorCode == 30607) {
                    Log.d("Bind Fail", "update channel token-----!");
                }
            }
        } else {
            Log.i("PushDemoActivity", "Activity normally start!");
        }
    }

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
