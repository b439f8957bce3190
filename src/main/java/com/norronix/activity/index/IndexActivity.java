/*
 * Shows a pull-to-refresh list of recommended jobs for the current usable city, under a banner
 * carousel, with city switching, search, a notice panel and a two-press back exit. onCreate builds
 * the views, starts location, the update check and a one-time push bind, then queues a city check
 * on myHandler. Job pages and banner data are requested through JobAsynTask and OtherTask, and
 * both responses come back through refresh(). Banner files are downloaded off the main thread by
 * cacheHeadImages, stored through ImageDao, and then a Handler message rebuilds the carousel on
 * the main thread. The shared fields images, bitmaps, currentPage, totalPages, canUpdate and
 * preventUpdateTwice tie paging and the banner together.
 */
package com.norronix.activity.index;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.HTApplication;
import com.norronix.activity.city.CityActivity;
import com.norronix.activity.index.inform.InformActivity;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.activity.search.SearchStyle;
import com.norronix.activity.splash.SplashActivity;
import com.norronix.db.dao.ImageDao;
import com.norronix.db.dao.OpenCityDao;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.JobAsynTask;
import com.norronix.net.OtherTask;
import com.norronix.util.ActivityUtils;
import com.norronix.util.BitmapUtil;
import com.norronix.util.NetworkUtil;
import com.norronix.util.StringUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.IndexImageResponse;
import com.model.Page;
import com.model.Position;
import com.model.db.City;
import com.model.db.IndexImage;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.widget.BaseDialog;
import com.widget.BaseDialogWindow;
import com.widget.BottomView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 职位列表项页
 * 
 */

public class IndexActivity extends CommonActivity implements View.OnClickListener,AbsListView.OnScrollListener{
	public static final String TAG = "IndexActivity";
	
	/**
	 * Serves as both the preferences file name and the boolean key, so the push bind in onCreate
	 * runs once until that preference is cleared.
	 */
	private final String SEND_FLAG = "send_flag";//推送注册标志
	/**
	 * SELECT_CITY_REQUEST_CODE and READ_INFORM are handled in onActivityResult; the two Handler
	 * codes are handled in myHandler.handleMessage.
	 */
	private final int SELECT_CITY_REQUEST_CODE = 4097;//城市选择回调
	private static final int CHECK_LOCATED_SELECTED_CITY = 4099;
	private static final int READ_INFORM = 4100;
	private final int CHANGE_MAIN_UI_CODE = 4098;
	/**
	 * The preferences file holds one string: the time of the last banner rebuild, written in the
	 * Handler and read by requestHeadImage.
	 */
	private final String HEAD_SP_NAME = "head_image_sp_name";//存放头图所需信息
	private final String IMAGE_LAST_UPDATE_DATE = "last-update-time";//头图更新的时间
	/**
	 * The pattern gives a 14-character string: 4 for the year, then 2 each for month, day, hour,
	 * minute and second.
	 */
	private final String FORMAT_LAST_UPATE_DATE = "yyyyMMddkkmmss";//头图更新时间字件串的格式
	
	private TextView cityView = null;
	private EditText searchEditText = null;
	/**
	 * The adapter receives jobs only when it is built; later pages reach it through setJobList and
	 * add in refresh.
	 */
	private PushJobsAdpater adapter;
	private List<Position> jobs;
	private DownRefreshView listView = null;
	private View headView;
	private IndexHeadViewPager viewPager = null;
	private IndexImageAdapter imageAdapter;
	private City locationCity = null;
	/**
	 * initView creates this one list, and IndexImageAdapter holds the same instance, so the
	 * Handler clears and refills it in place rather than replacing it.
	 */
	private List<Bitmap> bitmaps;
	private OpenCityDao openCityDao;
	private RegionDao regionDao;
	private ImageDao imageDao;//头图操作的Dao
	private BottomView footerView;
	private CommonActivity activity;
	/**
	 * Holds the rows whose bitmaps are shown, in the same order, so pager page i links to
	 * images.get(i); refresh also replaces it with server rows before caching.
	 */
	private List<IndexImage> images;//存放需要显示的图片
	private SharedPreferences imagePreferences;
	/**
	 * Set false after each first-page load, so the next onScroll call only sets it back to true
	 * and does not page.
	 */
	private boolean preventUpdateTwice;//防止初始化时滑动两个首页
	/**
	 * Set false as soon as any list request starts and back to true in refresh, so onScroll cannot
	 * request a second page while one is loading.
	 */
	private boolean canUpdate;//判断是否正在访问网络
	/**
	 * Starts empty, so the first location broadcast with a non-empty city code triggers
	 * initViewData.
	 */
	private String UsableCode = "";//当前显示城市的code
	private String noticeId;//返回的公告ID
	/**
	 * Example: on a 1920-pixel-tall screen, 1920 * 0.28 = 537.6, which the cast truncates to 537.
	 */
	private int height;//存放头图的高度
	private int width;//屏幕宽度
	private LoactionBroadCast loactionBroadCast;
	
	private FrameLayout mFrameTv;
	private ImageView mImgTv;
	
	/** 资讯面板 */
	private View informView;
	private ImageView informPoint;
	
	/**
	 * 当按下返回键计数器
	 */
	private int keyBackClickCount = 0;
	
	private Handler myHandler;
	
	public static String defaultCityCode = "330100";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_main);
		//将数据库操作实例
		regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		openCityDao = htApplication.getOrmDateBaseHelper().getOpenCityDao();
		imageDao = htApplication.getOrmDateBaseHelper().getImageDao();
		imagePreferences = getSharedPreferences(HEAD_SP_NAME, Context.MODE_PRIVATE);
		
		// initView also creates myHandler, which must exist before the message sent at the end of
		// onCreate.
		initView();
		
		// The dialog is closed in refresh on a list response or an error code, or in onResume when
		// there is no network.
		showDataLoadingDialog();
		initLocation();
		hasAppNewVersion();
		SharedPreferences sp = getSharedPreferences(SEND_FLAG,MODE_PRIVATE);
		boolean flag = sp.getBoolean(SEND_FLAG, false);
		if(!flag){
			sendPushBindInfos(this, "ON");
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(SEND_FLAG, true);
			editor.commit();
		}
		
		// Queued rather than called directly, so the city comparison dialog runs on the main
		// looper after onCreate returns.
		myHandler.sendEmptyMessage(CHECK_LOCATED_SELECTED_CITY);
	}
	
	
	// ===============================APP升级=================================
	
	private void hasAppNewVersion(){
		// The update agent is configured and started on a new thread; its toast uses the parent
		// activity as context.
		new Thread(new Runnable(){
			@Override
			public void run(){
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				//关闭增量更新功能
				UmengUpdateAgent.setDeltaUpdate(false);
				UmengUpdateAgent.update(activity);
				UmengUpdateAgent.setDownloadListener(new UmengDownloadListener(){
					
					@Override
					public void OnDownloadStart() {
						Toast.makeText(activity.getParent(), "开始下载", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void OnDownloadUpdate(int progress) {
						Log.e("debug", "下载进度 : " + progress + "%");
					}
					
					@Override
					public void OnDownloadEnd(int result, String file) {
					}
				});
			}
		}).start();
	}
	
	// ===============================APP升级=================================
	
	/**
	 * 初始化View
	 */
	@SuppressLint("HandlerLeak")
	private void initView() {
		
		mFrameTv = (FrameLayout) findViewById(R.id.fl_off);
		mImgTv = (ImageView) findViewById(R.id.iv_off);
		
		informView = findViewById(R.id.index_fl_infrom);
		informPoint = (ImageView) findViewById(R.id.inform_point);
		// Hidden until refresh finds a newer notice id or InformActivity returns without
		// RESULT_OK.
		informPoint.setVisibility(View.GONE);
		
		headView = getLayoutInflater().inflate(
				R.layout.activity_index_list_head, null);
		DisplayMetrics dm;
		// Reuses the metrics cached on HTApplication when present; otherwise they are read from
		// this activity.
		if (HTApplication.dm == null) {
			dm = ActivityUtils.getDisplayMetrics(this);
		} else {
			dm = HTApplication.dm;
		}
		// The banner takes 28% of the screen height and the full width; both values also size
		// bitmap decoding in setBitmapList.
		height = (int) (dm.heightPixels * 0.28);
		width = dm.widthPixels;
		// 这个必须要，否则像素点太大
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		headView.setLayoutParams(layoutParams);
		// 开始初始化头布局
		viewPager = (IndexHeadViewPager) headView
				.findViewById(R.id.turn_image_viewPage);
		
		// 数据显示
		bitmaps = new ArrayList<Bitmap>();
		setBitmapList();
		// bitmaps is never null here, and setBitmapList leaves at least two entries, so this call
		// always builds dots.
		createDotSwitch(bitmaps == null ? 0 : bitmaps.size(), headView);
		
		// 设置头图的Listener
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebviewActivty();
			}
		};
		// Every banner tap goes to showWebviewActivty, which picks the link by the pager's current
		// item.
		imageAdapter = new IndexImageAdapter(this, bitmaps, clickListener);
		viewPager.setMyAdapter(imageAdapter, headView);
		viewPager.setOnPageChangeListener(null);
		
		// 头布局城市选择
		cityView = (TextView) findViewById(R.id.current_city_name);
		cityView.setText("定位中...");
		
		jobs = new ArrayList<Position>();
		
		searchEditText = (EditText) findViewById(R.id.index_search_et);
		listView = (DownRefreshView) findViewById(R.id.lv_idx_postions);
		footerView = new BottomView(this);
		listView.addFooterView(footerView, null, false);
		footerView.gone();
		
		cityView.setOnClickListener(this);
		searchEditText.setOnClickListener(this);
		
		informView.setOnClickListener(this);
		
		// Added with isSelectable false, so the banner is not clickable as a list row.
		listView.addHeaderView(headView, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as the rows above the jobs, so the job index is
				// position - 2; for example, position 5 opens the job at index 3 of the adapter's
				// list.
				if (position != 0 && position != 1) {
					Intent i = new Intent(IndexActivity.this, JobDetailActivity.class);
					i.putExtra("job_id",
							adapter.getJobList().get(position - 2).getId());
					moveToByIntent(i);
				}
			}
		});
		adapter = new PushJobsAdpater(jobs, this);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new DownRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 without the loading dialog.
				footerView.gone();
				initViewData(false);
			}
		});
		// Hands this activity, which implements OnScrollListener, to the list view.
		listView.setOutSideListener(this);
		
		// Created on the main thread, so messages sent from the caching worker thread run their UI
		// changes on the main thread.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 获取图片资源成功,修改UI
				if (msg.what == CHANGE_MAIN_UI_CODE) {
					// Cleared in place because imageAdapter shares this list; setBitmapList then
					// refills it from the database.
					bitmaps.clear();
					// 加载头图集合
					setBitmapList();
					imageAdapter.setBitmaps(bitmaps);
					viewPager.setMyAdapter(imageAdapter, headView);
					Log.i(TAG, "bitmaps.size()" + bitmaps.size());
					createDotSwitch(bitmaps == null ? 0 : bitmaps.size(),
							headView);
					
					// The time is stored after each rebuild; on a fresh start requestHeadImage
					// sends it as lastUpdateTime.
					SharedPreferences.Editor editor = imagePreferences.edit();
					editor.putString(
							IMAGE_LAST_UPDATE_DATE,
							DateFormat.format(FORMAT_LAST_UPATE_DATE,
									new Date()).toString());
					editor.commit();
				} else if (msg.what == CHECK_LOCATED_SELECTED_CITY) {
					checkLocatedAndSlectedCity();
				}
			}
		};
	}
	
	/**
	 * 设置展示的头图集合 集合类型列表
	 */
	private void setBitmapList() {
		// 从数据库中读出定位城市对应的IndexImage集合
		images = imageDao.findIndexImageByCityCode(getUsableCity().getCode());
		List<IndexImage> shownImages = new ArrayList<IndexImage>();
		int length = images == null ? 0 : images.size();
		Log.e("DB image size", length + "");
		// Each file is decoded and scaled down to about the banner's width and height; rows with
		// an empty path, a null bitmap or an exception are left out.
		if (length > 0) {
			for (IndexImage image : images) {
				String localPath = image.getLocalPath();
				if (StringUtil.isNotEmpty(localPath)) {
					try {
						//从本地缓存取 等比例缩小的头图
						Bitmap tmpBitmap = BitmapUtil.decodeSampledBitmapFromResource(
								localPath, width, height);
						// Files that fail to decode are skipped, and only the rows shown are kept in
						// images, so a tap on a banner opens its own link.
						if(tmpBitmap != null){
							bitmaps.add(tmpBitmap);
							shownImages.add(image);
						}
					} catch (Exception e) {
						//异常后不执行添加
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
		// From here on, images matches bitmaps one to one; when only the default banner is used,
		// images is empty and taps do nothing.
		images = shownImages;
		//当bitmaps集合为空或者size为0时 则使用默认的头图
		if (bitmaps == null || bitmaps.size() == 0) {
			// The same default bitmap is added twice, so the pager gets two pages.
			BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.top_banner);
			Bitmap tmpBitmap = bd.getBitmap();
			bitmaps.add(tmpBitmap);
			bitmaps.add(tmpBitmap);
		}
	}
	
	/**
	 * 创建图片的点标志 数量随着列表的增长而创建
	 */
	private void createDotSwitch(int size, View parent) {
		// For size > 0 the old dots are removed and one dot per bitmap is added, with 10-pixel
		// side margins. For size 0 the row is only hidden, and no branch here makes it visible
		// again.
		LinearLayout layout = (LinearLayout) parent
				.findViewById(R.id.image_index_dot);
		if (size > 0) {
			layout.removeAllViews();
			for (int i = 0; i < size; i++) {
				ImageView view = new ImageView(this);
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_dot_bg_selector));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 0, 10, 0);
				view.setLayoutParams(layoutParams);
				layout.addView(view, i);
			}
		}else{
			layout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initViewData(boolean isLoadingShow) {
		// Shows the usable city's name and remembers its code in UsableCode, which the location
		// receiver compares against.
		City usableCity = getUsableCity();
		String name = usableCity.getName();
		cityView.setText(name);
		UsableCode = usableCity.getCode();
		City openCity = openCityDao.findByCode(UsableCode);
		// When the code is not in the open-city table, only a toast is shown; banners and jobs are
		// still requested.
		if (openCity == null) {
			showToast("易快聘还未覆盖城市\"" + name + "\"，小易正在努力拓展更多城市");
		}
		if(StringUtil.isNotEmpty(UsableCode)){
			//开始获取头图的集合
			requestHeadImage(UsableCode);
		}
		// A reload always starts again from page 1; later pages come from onScroll.
		currentPage = 1;
		requestForList(BaseNetService.JOB_GET_GUESS_JOB_LIST, isLoadingShow);
	}
	
	/**
	 * 根据当前代表编号 来访问服务器，当城市切换时 重新请求获取消息
	 */
	private void requestForList(int action, boolean isLoadingShow) {
		// Sends currentPage and pageRecords; both page fields come from CommonActivity.
		BaseRequest br = createPIDRequest(action);
		br.add("currentPage", currentPage + "");
		br.add("pageRecords", pageRecords + "");
		Log.i("WJH", "currentPage:" + currentPage);
		// GPS is sent only when the city being shown is the located city (looked up by getCityId)
		// and a GPS string exists.
		locationCity = regionDao.findById(getCityId());
		// 如果定位城市是开通城市你就添加定位坐标，否则不添加定位坐标
		if (StringUtil.isNotEmpty(UsableCode) && locationCity != null
				&& UsableCode.equalsIgnoreCase(locationCity.getCode())
				&& StringUtil.isNotEmpty(getGps())) {
			br.add("GPS", this.getGps());
		}
		if (StringUtil.isNotEmpty(UsableCode)) {
			br.add("areaCode", UsableCode);
		} else {
			// An empty code is sent as an empty areaCode rather than left out.
			br.add("areaCode", "");
		}
		if(isLoadingShow){
			showDataLoadingDialog();
		}
		new JobAsynTask(activity).execute(br);
		//异步加载一开始 就将是否运行重新加载的标志置为false
		canUpdate = false;
	}
	
	/**
	 * 网络请求获取头图信息的集合
	 */
	private void requestHeadImage(String cityCode) {
		BaseRequest request = createRequest(BaseNetService.INDEX_GET_HEAD_IMAGE_URL);
		//检查是否是刚启动，如果是才需要去本地获取上次更新的时间
		if(SplashActivity.isInit){
			String lastUpdateDate = imagePreferences.getString(IMAGE_LAST_UPDATE_DATE, null);
			request.setParam("lastUpdateTime", lastUpdateDate);
		}
		request.setParam("appType", "2");
		request.setParam("cityCode", cityCode);
		// The response returns through refresh with action INDEX_GET_HEAD_IMAGE_URL.
		new OtherTask(this).execute(request);
	}
	
	/**
	 * 缓存头图的信息
	 */
	private synchronized void cacheHeadImages() {
		// 先从数据库删除定位城市对应的image，然后载入新的image
		List<IndexImage> oldImages = imageDao.findIndexImageByCityCode(getUsableCity().getCode());
		imageDao.deleteByCityCode(getUsableCity().getCode());
		// 先清除该城市原有的图片，其他城市的图片仍被数据库引用
		if(oldImages != null){
			for(IndexImage old : oldImages){
				if(StringUtil.isNotEmpty(old.getLocalPath())){
					new File(old.getLocalPath()).delete();
				}
			}
		}
		// 再在本地生成图片，并将本地路径置入集合之中，并更新数据库
		for (IndexImage image : images) {
			// 1.先缓存到本地 拿到本地路径
			String localPath = writeImage(image.getImageUrl());
			// 2.在向数据库更新本地路径
			if (StringUtil.isNotEmpty(localPath)) {
				image.setLocalPath(localPath);
				// 更新数据库
				imageDao.createImage(image);
			}
		}
		// 通知Handler做更新集合显示的操作
		myHandler.sendEmptyMessage(CHANGE_MAIN_UI_CODE);
	}
	
	/**
	 * 下载头图到本地目录，返回本地路径，失败时返回null
	 */
	private String writeImage(String fileUrl) {
		// Returns null unless the server answers HTTP 200 and the copy finishes without an
		// IOException.
		String filePath = null;
		//首先判断图片存放的目录是否存在，如果不存在 那就把它创出来
		if(!PHOTO_DIR.exists()){
			PHOTO_DIR.mkdirs();
		}
		//切割出原本图片的后缀
		String suffix = fileUrl.substring(fileUrl.lastIndexOf("."));
		//采用时间毫秒值来命名
		File file = new File(PHOTO_DIR, System.currentTimeMillis() + suffix);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(fileUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setUseCaches(false);//不使用缓存
			if (conn.getResponseCode() == 200) {
				// Both streams are closed by try-with-resources before the path is returned; the
				// connection is closed in finally.
				try (InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
				}
				filePath = file.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return filePath;
	}
	
	/**
	 * 数据回调
	 */
	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		// The base class handles the response first; the rest of this method branches on the HTTP
		// code and then on the request action.
		super.refresh(baseResponse);
		int code = baseResponse.getHttpCode();
		int action = baseResponse.getAction();
		// On these error codes a failed page load (12012) undoes the currentPage++ done in
		// onScroll, and canUpdate is restored so scrolling can retry. The early return closes the
		// refresh header and skips checkDeskicon.
		if (code == 404 || code == 500 || code == 544 || code == 545
				|| code == 566) {
			if (action == BaseNetService.JOB_GET_GUESS_JOB_LIST_ADD) {
				footerView.blank();
				currentPage--;
			}
			closeDataLoadingDialog();
			canUpdate = true;
			listView.onRefreshComplete();
			return;
		}
		
		if (baseResponse.getHttpCode() == 200) {
			switch (action) {
			case BaseNetService.JOB_GET_GUESS_JOB_LIST:// 首页数据的刷新
				//先获取分页，以便根据页数来判断底部加载的情况
				Page page = baseResponse.getPage();
				// When the response has no page, totalPages becomes 0, and onScroll's currentPage
				// < totalPages test then stops paging.
				totalPages = page != null ? page.getTotalPages() : 0;
				@SuppressWarnings("unchecked")
				List<Position> jobList = (List<Position>) baseResponse.getData();
				adapter.setJobList(jobList);
				adapter.notifyDataSetChanged();
				if (totalPages == 1)
					footerView.finish();
				canUpdate = true;
				closeDataLoadingDialog();// 取消加载进度
				// Reset so the first onScroll call after a reload only sets the flag and cannot
				// page.
				preventUpdateTwice = false;
				break;
			case BaseNetService.INDEX_GET_HEAD_IMAGE_URL:// 图片集合
				IndexImageResponse iiRes = (IndexImageResponse) baseResponse
				.getData();
				if (iiRes == null) {
					Log.e("out_IndexActivity", "iiRes> null");
					break;
				}
				noticeId = iiRes.getNoticeId();
				if (StringUtil.isNotEmpty(noticeId)) {
					// getNoticeId comes from CommonActivity and holds the last notice id stored on
					// this device.
					String localNoticeId = getNoticeId();

					Log.e("out_IndexActivity", "noticeId>" + noticeId);
					Log.e("out_IndexActivity", "localNoticeId>" + localNoticeId);

					if (StringUtil.isNotEmpty(localNoticeId)) {
						// Compared as integers: for example, server "12" and local "9" give 12 >
						// 9, so the dot is shown, whereas a string comparison would rank "12"
						// below "9".
						int newId = Integer.parseInt(noticeId);
						int oldId = Integer.parseInt(localNoticeId);
						if (newId > oldId) {
							informPoint.setVisibility(View.VISIBLE);
						}
					} else {
						informPoint.setVisibility(View.VISIBLE);
					}
				}
				List<IndexImage> tempImages = iiRes.getImages();
				if(tempImages != null){
					Log.i(TAG, "网络获取IndexImage SIZE："+tempImages.size());
				}
				// New banners are cached on a worker thread, which sends the rebuild message
				// itself when done; an empty or null list rebuilds straight from the database.
				if (tempImages != null && tempImages.size() != 0) {
					images = tempImages;
					if (images != null && images.size() > 0) {
						new Thread(){
							@Override
							public void run() {
								cacheHeadImages();
							}
						}.start();
					}
					break;
				}
				//没有新的头图时 直接刷新头图的UI
				myHandler.sendEmptyMessage(CHANGE_MAIN_UI_CODE);
				break;
			case BaseNetService.JOB_GET_GUESS_JOB_LIST_ADD:// 显示新数据
				Page extraPage = baseResponse.getPage();//获取更多的分页信息
				totalPages = extraPage != null ? extraPage.getTotalPages() : 0;
				@SuppressWarnings("unchecked")
				List<Position> extraLists = (List<Position>) baseResponse
				.getData();
				if (jobs == null) {
					jobs = new ArrayList<Position>();
				}
				// Adds the page to the adapter's own list; a null or empty page only hides the
				// footer.
				if (extraLists != null && extraLists.size() > 0) {
					adapter.add(extraLists);
					adapter.notifyDataSetChanged();
				}
				footerView.gone();
				canUpdate = true;
				// 取消加载进度
				closeDataLoadingDialog();
				break;
			default:
				break;
			}
		}
		// Reached after any non-error code, so the shortcut prompt can appear after banner and
		// list responses alike.
		listView.onRefreshComplete();
		this.checkDeskicon();
	}
	
	/**
	 * 监听手机是否锁屏 解锁
	 */
	public static final boolean isScreenLocked(Context context) {
		// Returns true while the keyguard restricts input, that is, while the screen is locked.
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * 获取城市对应的返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With null data the result is ignored, so a notice screen that closes without data leaves
		// the dot as it was.
		if (data != null) {
			switch (requestCode) {
			case SELECT_CITY_REQUEST_CODE:
				if (resultCode == CityActivity.RESULT_CODE) {
					City city = (City) data.getExtras().get("city");
					String code = city.getCode();
					// A null code becomes "", which switchCity turns into city id "1".
					if(code == null){
						code = "";
					}
					switchCity(code);
				}
				break;
			case READ_INFORM:
				// RESULT_OK from InformActivity means the notices were read, so the dot is hidden.
				if (resultCode == RESULT_OK) {
					// 设置已读消息
					informPoint.setVisibility(View.GONE);
				} else {
					informPoint.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.current_city_name:// 城市的选择
			Intent i = new Intent(this, CityActivity.class);
			startActivityForResult(i, SELECT_CITY_REQUEST_CODE);
			slideInFromBottom(this.getParent());
			break;
		case R.id.index_search_et: {// 搜索区域
			Intent intent = new Intent(Intent.ACTION_SEARCH);
			intent.setClass(this, SearchStyle.class);
			intent.setAction("ACTION_SIDE_IN_UP");
			moveToByIntent(intent);
			slideInToTop(getParent());// 进入搜索页面的动画
		}
			break;
		case R.id.index_fl_infrom:
			// 跳转到资讯
			i = new Intent(this, InformActivity.class);
			startActivityForResult(i, READ_INFORM);
			slideInFromRight(this.getParent());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击显示当前图片的链接
	 */
	private void showWebviewActivty() {
		// 根据点击的图片来显示内容
		if (images != null && images.size() != 0) {
			// Relies on images matching bitmaps one to one, as setBitmapList leaves them; the
			// current pager item selects the row.
			IndexImage imageIndex = images.get(viewPager.getCurrentItem());
			if (imageIndex != null) {
				String href = imageIndex.getHref();
				if (StringUtil.isNotEmpty(href)) {
					//切换至HTML页面
					Intent intent = new Intent(this, WebviewActivity.class);
					intent.putExtra("webview_url", href);
					startActivity(intent);
					slideInFromBottom(this.getParent());//进入动画
				}
			}
		}
	}
	
	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: a toast, and a timer resets the count after 3000 ms. Second press
			// within that window: the tab host is hidden and the tv_off animation plays, ending in
			// finish. Later presses match no case but are still consumed.
			switch (keyBackClickCount++) {
			case 0:
				Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						keyBackClickCount = 0;
					}
				}, 3000);
				break;
			case 1:
				((TabsActivity) this.getParent()).showTabHost(false);
				// TV_OFF效果
				mFrameTv.setVisibility(View.VISIBLE);
				mImgTv.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.tv_off);
				anim.setAnimationListener(new tvOffAnimListener());
				mImgTv.startAnimation(anim);
				break;
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 监听退出动画的Listener
	 */
	class tvOffAnimListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Closes the activity only after the exit animation ends, so the full animation is
			// shown first.
			finish();
		}
	}
	
	/**
	 * 添加桌面快捷方式
	 */
	public void checkDeskicon() {
		// isFirstIn comes from CommonActivity; the prompt appears on every response for which it
		// returns true.
		if (isFirstIn()) {
			BaseDialog.Builder builder = new BaseDialog.Builder(this);
			builder.setMessage("添加快捷方式到桌面?");
			builder.setTitle("提示");
			builder.addButton("确定", R.drawable.mobile_button_pos_selector,
					new BaseDialog.Builder.OnDialogButtonClickListener() {
				
				@Override
				public boolean onDialogButtonClick(View view) {
					addShortcutToDesktop();
					return false;
				}
			});
			builder.addButton("取消", R.drawable.mobile_button_neg_selector, null);
			builder.show();
		}
	}
	
	/**
	 * 通知创建时，由于Activity存活（没有被杀死，只是后台运行）时，该方法将会被调用
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return the newest one.
		setIntent(intent);
	}
	
	/**
	 * 广播监听注册程序
	 */
	private void initLocation() {
		// Starts location in the application; results come back as INTENT_LOCATION broadcasts to
		// LoactionBroadCast.
		htApplication.startLocation();
		if (loactionBroadCast == null) {
			loactionBroadCast = new LoactionBroadCast();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("INTENT_LOCATION");
		// Registered in onCreate; onPause unregisters it and clears the field, and onResume
		// registers it again.
		registerReceiver(loactionBroadCast, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A null field means onPause unregistered the receiver; right after onCreate the field is
		// set, so it is not registered twice.
		if (loactionBroadCast == null) {
			loactionBroadCast = new LoactionBroadCast();
			registerReceiver(loactionBroadCast, new IntentFilter("INTENT_LOCATION"));
		}
		if (!NetworkUtil.isConnectInternet(this)) {
			showToast("网络未连接");
			closeDataLoadingDialog();
		} else {
			City usableCity = getUsableCity();
			// Refreshes the city label in case another screen changed the stored city.
			cityView.setText(usableCity.getName());
		}
	}
	
	/**
	 * 判读定位城市与选择城市是否相同，否则弹出提示框
	 */
	private void checkLocatedAndSlectedCity() {
		// Compares the selected city id with the located id from getCityId; with no selection
		// stored, no dialog is shown.
		String selectedId = getSelectedCityId();
		if (selectedId != null && selectedId.length() > 0) {
			if (!getCityId().equalsIgnoreCase(selectedId)) {
				BaseDialog.Builder builder = new BaseDialog.Builder(this);
				builder.setMessage("当前定位城市与您的选择城市不一致，需要切换到定位城市吗？");
				builder.setTitle("提示信息");
				builder.addButton("确定",
						R.drawable.mobile_button_pos_selector,
						new BaseDialog.Builder.OnDialogButtonClickListener() {
					
					@Override
					public boolean onDialogButtonClick(View view) {
						// On confirm, the located city's region row gives the code to switch to;
						// when the id is not in the table, nothing changes.
						City locatedCity = regionDao
								.findById(getCityId());
						if (locatedCity != null) {
							switchCity(locatedCity.getCode());
						}
						return false;
					}
				});
				
				builder.addButton("取消",
						R.drawable.mobile_button_neg_selector, null);
				final BaseDialogWindow dialog = builder.create();
				dialog.show();
			}
		}
	}
	
	/**
	 * 城市切换
	 * @param newCityCode 切换城市的code
	 */
	private void switchCity(String newCityCode) {
		String cityId;
		//newCityCode有可能是个空字符串 如果是空串的话cityId 赋值为 "1"
		if (StringUtil.isNotEmpty(newCityCode)) {
			City selectedCity = regionDao.findByCode(newCityCode);
			cityId = selectedCity.getId();
		} else {
			cityId = "1";
		}
		// The id is stored before initViewData, because getUsableCity reads it back.
		saveSelectedCityId(cityId);
		initViewData(true);
	}
	
	/**
	 * 添加快捷方式
	 */
	private void addShortcutToDesktop() {
		// A launcher broadcast asks for a home-screen shortcut; duplicate false asks the launcher
		// not to add a second one.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "易快聘");
		shortcut.putExtra("duplicate", false);
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The shortcut opens SplashActivity as a MAIN/LAUNCHER entry rather than this screen.
		Intent intent = new Intent(getApplicationContext(), SplashActivity.class);//设置开启的页面
		
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		
		sendBroadcast(shortcut);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The field is cleared after unregistering, so onResume knows to register a new receiver.
		if (loactionBroadCast != null) {
			unregisterReceiver(loactionBroadCast);
			loactionBroadCast = null;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * 更新列表滑动状态 防止与头图产生联动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//初次进入或刷新完成后的第一次回调只置标志，不触发加载
		if(!preventUpdateTwice){
			preventUpdateTwice = true;
		}else {
			// Pages when the last row is visible: for example, totalItemCount 25, firstVisibleItem
			// 15 and visibleItemCount 10 reach the bottom, so with currentPage 1 and totalPages 3
			// page 2 is requested.
			if (canUpdate && totalItemCount != 0
					&& (totalItemCount == firstVisibleItem + visibleItemCount)
					&& currentPage < totalPages) {
				Log.e("out_IndexActivity", "onScroll_update");
				footerView.gone();
				canUpdate = false;
				// Incremented before the request; refresh decrements it again if that request gets
				// an error code.
				currentPage++;//更新的时候 先将页号增加 再请求下一页
				requestForList(
						BaseNetService.JOB_GET_GUESS_JOB_LIST_ADD,
						true);
			} else if (currentPage == totalPages) {
				Log.e("out", "totalPages-->" + totalPages);
				// The footer is marked finished only while its state is 0, so this runs once per
				// final page.
				if (footerView.getState() == 0) {
					if (adapter.getJobList() != null)
						footerView.finish();
				}
			}
		}
	}
	
	/**
	 * 广播接受者
	 * 
	 */
	class LoactionBroadCast extends BroadcastReceiver {
		public LoactionBroadCast() {
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// 向后台发送推送信息
			if (intent.getAction().equals("BROAD_BIND")) {
				IndexActivity.this.activity.sendPushBindInfos(
						IndexActivity.this.activity, "ON");
			}
			// 定位信息
			if ("INTENT_LOCATION".equals(intent.getAction())) {
				City usableCity = getUsableCity();
				// Reloads only when the usable city's code differs from the one shown, so repeated
				// fixes in the same city cause no new requests.
				if (!UsableCode.equalsIgnoreCase(usableCity.getCode())) {
					initViewData(false);
				}
			}
		}
	}
}
