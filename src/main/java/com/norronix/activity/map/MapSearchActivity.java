/*
 * Searches job postings near the user's location and shows them either as a paged, pull-to-refresh
 * list or as AMap markers that each carry a job count. Startup sends handler message 4098, which
 * starts locating and registers LoactionBroadCast. A successful location broadcast resets to page
 * 1 and runs a search in the current mode. Each search builds a BaseRequest, runs it on
 * JobAsynTask, and the response comes back through refresh, which fills the list adapter or
 * redraws the markers. Filter edits from the drop-down tabs and the selector activities go into
 * one of two SearchParamer objects, chosen by isShowMap, and updateWithParams then restarts the
 * search from page 1.
 */
package com.norronix.activity.map;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.DownRefreshView;
import com.norronix.activity.index.PushJobsAdpater;
import com.norronix.activity.index.TabsActivity;
import com.norronix.activity.index.job.JobDetailActivity;
import com.norronix.activity.local.Paramers;
import com.norronix.activity.resume.EduSelectActivity;
import com.norronix.activity.resume.ExpSelectActivity;
import com.norronix.activity.search.SearchActivity;
import com.norronix.activity.search.SearchParamer;
import com.norronix.activity.search.SearchStyle;
import com.norronix.db.dao.DictionaryDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.JobAsynTask;
import com.norronix.util.DistanceUtil;
import com.norronix.util.StringUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.JobInMapResponse;
import com.model.Page;
import com.model.Position;
import com.model.db.City;
import com.widget.BottomView;
import com.widget.DropDownTab;
import com.widget.SearchDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides being the activity, it is also the click, list scroll, AMap location, location source,
 * camera, marker and geocode listener; the geocode callbacks at the end are empty.
 */
public class MapSearchActivity extends CommonActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AMapLocationListener,
		LocationSource, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
		GeocodeSearch.OnGeocodeSearchListener {

	private static final String TAG = "MapSearchActivity";
	DropDownTab tabFunction;
	DropDownTab tabFilter;
	DropDownTab tabDistance;
	DropDownTab tabSalary;
	private SearchDropListView dropView;
	private ListView lv_list2;
	private Button bt_filter;
	private ListView lv_salary;
	private ListView lv_distance;
	private TextView industryView;
	private TextView educationView;
	private TextView experienceView;
	private TextView textContent;
	/**
	 * Gate for loading more list pages: cleared whenever a list request is sent and set again by
	 * refresh, so onScroll cannot queue a second page while one is in flight.
	 */
	private boolean canUpdate;
	public static final String ACTIVITY_NAME = "MapSearchActivity";
	/**
	 * ACTIVITY_SRC is the extra key that tells SearchStyle it was opened from here; KEYWORDS is
	 * the key this activity reads back from SearchStyle's result.
	 */
	public static final String ACTIVITY_SRC = "activity_src";
	public static final String KEYWORDS = "keyword";
	private Button btn_switch;
	private ImageView img_search;
	/**
	 * Request code for the SearchStyle keyword search, matched in onActivityResult.
	 */
	public static final int SEARCH_KEY = 8;

	private DictionaryDao dictionaryDao;
	/**
	 * Time in milliseconds when showMessageView last scheduled the message view to hide; used to
	 * throttle those hide messages.
	 */
	private  long lastToast = 0l;
	
	private RelativeLayout rl_map;
	private DownRefreshView lvJobs;
	private BottomView footerView;
	PushJobsAdpater jobsAdapter;

	private TextView txtTitle = null;

	private TextView msgTextView = null;
	private ImageButton positionNext = null;
	private ImageButton positionPrev = null;
	private RelativeLayout positionLayout;
	private View popView = null;
	private TextView tvMyPosition;
	
	/**
	 * Jobs of the most recent list response; the popup (bindData, jobsDetail, nextPostion) indexes
	 * it with currentIndex.
	 */
	private List<Position> jobs = new ArrayList<Position>();
	/**
	 * Latest map search result; refreshMarkers turns each entry into one marker.
	 */
	private List<JobInMapResponse> mapSearchRes;
	/**
	 * Page size sent as "pageRecords" with every list request.
	 */
	private int pageRecord = 20;

	private Handler myHandler = null;
	/**
	 * True until the first activate call, which is skipped because onCreate already starts
	 * locating.
	 */
	private boolean isFirstIn = true;
	/**
	 * Selects both which view is visible and which SearchParamer the filter handlers write to (map
	 * parameters when true, list parameters when false).
	 */
	private boolean isShowMap = false;
	private int currentIndex = 0;
	
	/**
	 * Set whenever this activity starts another one, so the next onResume keeps the open filter
	 * state instead of resetting it.
	 */
	private boolean isShowJobDetail = false;

	private LoactionBroadCast loactionBroadCast;
	/**
	 * Tracks whether the location receiver is registered, so initLocation registers it once and
	 * onPause unregisters it only when needed.
	 */
	private boolean isLoactionReceiverReg;
	/**
	 * Copied from initLocation's argument; the receiver shows the address banner only when it is
	 * true.
	 */
	private boolean isShowMyPosition;

	private AMap mAMap;
	private MapView mMapView;

	/**
	 * Zoom level used for every camera move here, and also the threshold below which
	 * onCameraChangeFinish shows a warning toast.
	 */
	private static final float ZOOM_DEF = 14;
	/**
	 * Limit compared against results[0] from DistanceUtil in onCameraChangeFinish.
	 */
	private static final float DIASTANCE_MAX = 5000;

	/**
	 * Set by activate and cleared after the first good fix in doLocationChanged, so each
	 * activation forwards at most one fix to the map.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: searchInListParamer must exist before initView hands it to dropView, and
		// initView (through initButton) creates myHandler, which is used on the last line.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poisearch);
		dictionaryDao = htApplication.getOrmDateBaseHelper().getDictionaryDao();
		searchInListParamer = new SearchParamer();
		initView();
		mMapView = (MapView) findViewById(R.id.amapView);
		// MapView needs its lifecycle calls forwarded; onCreate must run before getMap is used in
		// initMapView.
		mMapView.onCreate(savedInstanceState);
		
		initMapView();
		
		showDataLoadingDialog();
		// Message 4098 makes the handler call initLocation(true); the first search starts only
		// when the location broadcast arrives.
		myHandler.sendEmptyMessage(4098);
	}
	
	/**
	 * Sets up the map only once; later calls do nothing while mAMap is set.
	 */
	private void initMapView() {
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Configures the "my location" layer and map controls, and registers this activity as both
	 * location source and marker-click listener.
	 */
	private void setUpMap() {
		// Custom style for the "my location" marker: icon only, no accuracy circle
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_home_loaction));
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));
		myLocationStyle.strokeWidth(0.0f);

		mAMap.setMyLocationStyle(myLocationStyle);
		// With this activity as LocationSource, AMap calls activate and deactivate below when the
		// location layer is turned on or off.
		mAMap.setLocationSource(this);
		mAMap.setMyLocationEnabled(true);
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		
		mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// Centers the map on the stored GPS position once the map has finished loading.
				goToMyPositionInMap();
				
			}
		});
		mAMap.setOnMarkerClickListener(this);

	}

	/**
	 * getGps is expected to return "latitude,longitude"; for example "30.5,114.3" becomes
	 * LatLng(30.5, 114.3) at zoom 14. The camera listener is attached here, so the zoom and
	 * distance checks in onCameraChangeFinish start only once the map has been centered.
	 */
	private void goToMyPositionInMap() {
		String[] gpsStrs = getGps().split(",");
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double
				.parseDouble(gpsStrs[0]), Double.parseDouble(gpsStrs[1])),
				ZOOM_DEF));
		mAMap.setOnCameraChangeListener(this);
	}
	/**
	 * Renders one cluster marker: the count is written into an inflated overlay layout, and the
	 * whole view becomes the marker bitmap, so {"30.5","114.3"} with count "12" yields a marker at
	 * that point labelled 12.
	 */
	@SuppressLint("InflateParams")
	private void addOneMarkersToMap(String[] gpsStrs,String count) {
		View view = getLayoutInflater().inflate(R.layout.map_search_overlay_item,
				null);
		TextView tvCountShow = (TextView) view.findViewById(R.id.tv_item_text);
		tvCountShow.setText(count);
		tvCountShow.setTag(gpsStrs);
		LatLng latLng = new LatLng(Double
				.parseDouble(gpsStrs[0]), Double.parseDouble(gpsStrs[1]));
		// Uses the same LatLng object as the marker, so onMarkerClick can look up the original
		// coordinate strings by marker.getPosition(); this relies on LatLng equality.
		gpsMap.put(latLng,gpsStrs);
		mAMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromView(view)).perspective(true)
				.draggable(false));

	}
	
	/**
	 * Redraws all markers from mapSearchRes; the map and gpsMap are cleared together so the lookup
	 * table matches the markers on screen.
	 */
	private void refreshMarkers(){
		mAMap.clear();
		gpsMap.clear();
		// Clearing the map drops the location style, so it is set again
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_home_loaction));
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));
		myLocationStyle.strokeWidth(0.0f);

		mAMap.setMyLocationStyle(myLocationStyle);
		// A null or empty result leaves the map with no job markers.
		if (mapSearchRes!=null&&mapSearchRes.size()>0) {
			for (int i = 0; i < mapSearchRes.size(); i++) {
				addOneMarkersToMap(mapSearchRes.get(i).getGps().split(","),mapSearchRes.get(i).getNumber()+"");
			}
		}
	}

	/**
	 * Binds the filter tabs, the shared drop-down, and the job list with its footer and
	 * pull-to-refresh header.
	 */
	private void initView() {
		initButton();
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		tabFunction = (DropDownTab) findViewById(R.id.tab_function);
		tabSalary = (DropDownTab) findViewById(R.id.tab_Salary);
		tabFilter = (DropDownTab) findViewById(R.id.tab_filter);
		tabDistance = (DropDownTab) findViewById(R.id.tab_distance);
		tabFilter.setWidgetClickListenner(this);
		tabFunction.setWidgetClickListenner(this);
		tabSalary.setWidgetClickListenner(this);
		tabDistance.setWidgetClickListenner(this);
		
		tvMyPosition = (TextView) findViewById(R.id.Tv_Myposition);
		tvMyPosition.setVisibility(View.GONE);
		dropView = (SearchDropListView) this.findViewById(R.id.DropView);
		
		dropView.setActivity(this);
		// dropView receives the list-mode SearchParamer object itself, so its changes apply to
		// list searches.
		dropView.setSearchParamer(searchInListParamer);
		lv_salary = dropView.lv_salary;
		lv_list2 = dropView.lv_list2;
		lv_distance = dropView.lv_distance;
		bt_filter = dropView.bt_filter;

		lv_salary.setOnItemClickListener(listOnItemClickListener);
		lv_list2.setOnItemClickListener(listOnItemClickListener);
		lv_distance.setOnItemClickListener(listOnItemClickListener);
		bt_filter.setOnClickListener(this);
		lvJobs = (DownRefreshView) findViewById(R.id.Lv_Job);
		footerView = new BottomView(this);
		// The footer is not selectable and stays hidden until paging calls finish or blank on it.
		lvJobs.addFooterView(footerView, null, false);
		footerView.gone();
		// The adapter starts empty; refresh hands it the first page.
		jobsAdapter = new PushJobsAdpater(null, this);
		lvJobs.setAdapter(jobsAdapter);
		lvJobs.setonRefreshListener(new DownRefreshView.OnRefreshListener() {
			public void onRefresh() {
				footerView.gone();
				// Pull-to-refresh re-runs locating rather than searching directly; the search then
				// comes from the location broadcast.
				myHandler.sendEmptyMessage(4098);
			}
		});

		lvJobs.setOutSideListener(this);
		lvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the pull-to-refresh header
				if (position >= 1) {
					Intent i = new Intent(MapSearchActivity.this,
							JobDetailActivity.class);
					// Subtracting one maps the list position to the adapter's job index, because
					// of the header at position 0.
					i.putExtra("job_id", jobsAdapter.getJobList().get(position - 1)
							.getId());
					MapSearchActivity.this.startActivity(i);
					// Returning from the detail screen must not reset the filters in onResume.
					isShowJobDetail = true;
				}

			}
		});
		allTabUnselected();

	}

	/**
	 * Binds the popup and the buttons for paging and switching views, and creates the handler that
	 * serves this screen's internal messages.
	 */
	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private void initButton() {
		popView = findViewById(R.id.pop_position);
		positionNext = (ImageButton) findViewById(R.id.page_down);
		positionPrev = (ImageButton) findViewById(R.id.page_up);
		btn_switch = (Button) findViewById(R.id.btn_switch);

		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first.
		Drawable drawable = this.getResources().getDrawable(R.drawable.btn_map_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		btn_switch.setCompoundDrawables(drawable, null, null, null);
		btn_switch.setText("\u5730\u56fe");

		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setVisibility(View.GONE);
		positionLayout = (RelativeLayout) findViewById(R.id.position_detail);
		msgTextView = (TextView) findViewById(R.id.txt_message_tips);

		txtTitle = (TextView) findViewById(R.id.map_head_text);

		positionNext.setOnClickListener(this);
		positionPrev.setOnClickListener(this);
		btn_switch.setOnClickListener(this);
		img_search.setOnClickListener(this);
		positionLayout.setOnClickListener(this);

		// Created on the UI thread, so every message runs there: 4097 hides the message view (sent
		// by showMessageView), 4098 starts locating, and 4099 shows the popup for the job whose
		// index is passed as a string under "index".
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 4097) {
					msgTextView.setVisibility(View.INVISIBLE);
				} else if (msg.what == 4098) {
					initLocation(true);
				} else if (msg.what == 4099) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						if (bundle.get("index") != null) {
							// The index must be a String holding a number; for example "3" selects
							// jobs.get(3), and a missing "index" falls back to 0.
							currentIndex = Integer.parseInt((String) bundle.get("index"));
						} else {
							currentIndex = 0;
						}
						bindData(jobs.get(currentIndex));
					}
				}
			}
		};
	}

	/**
	 * Clears the selected state of all four tabs without hiding the drop-down; callers hide it
	 * separately.
	 */
	private void allTabUnselected() {
		tabDistance.unselected();
		tabFunction.unselected();
		tabSalary.unselected();
		tabFilter.unselected();
	}
	
	private SearchParamer searchInListParamer;
	private SearchParamer searchInMapParamer;
	private City localCity;
	/**
	 * Maps each marker position to its original "lat" and "lng" strings, filled by
	 * addOneMarkersToMap and read by onMarkerClick.
	 */
	private HashMap<LatLng, String[]> gpsMap = new HashMap<LatLng, String[]>();
	
	/**
	 * Shared by the salary, function and distance lists; dropView.currentType tells which list was
	 * tapped. The chosen code goes into the map or list parameters depending on isShowMap, then
	 * the search restarts.
	 */
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			Paramers paramers = null;
			if (dropView.currentType == SearchDropListView.ParamType.function) {
				dropView.subFunctionsAdapter.setSelectedIndex(position);
				dropView.subFunctionsAdapter.notifyDataSetChanged();
				paramers = dropView.subFunctionsAdapter.getParamers().get(position);
				if (isShowMap) {
					searchInMapParamer.setFunctionCode(paramers.getId());
				} else {
					searchInListParamer.setFunctionCode(paramers.getId());
				}
			}
			if (dropView.currentType == SearchDropListView.ParamType.salary) {
				dropView.salaryAdapter.setSelectedIndex(position);
				dropView.salaryAdapter.notifyDataSetChanged();
				paramers = dropView.salaryAdapter.getParamers().get(position);
				// The first entry means "no limit"
				String id = null;
				// Salary row 0 is stored as null, and null codes are left out of the request; for
				// example tapping row 0 calls setSalaryCode(null), so no "salaryCode" is sent.
				if (position!=0) {
					id = paramers.getId();
				}
				if (isShowMap) {
					searchInMapParamer.setSalaryCode(id);
				} else {
					searchInListParamer.setSalaryCode(id);
				}
			}
			if (dropView.currentType == SearchDropListView.ParamType.distance) {
				dropView.distanceAdapter.setSelectedIndex(position);
				dropView.distanceAdapter.notifyDataSetChanged();
				paramers = dropView.distanceAdapter.getParamers().get(position);
				String id = null;
				// Distance row 0 is handled the same way, and a null distance is not sent.
				if (position!=0) {
					id = paramers.getId();
				}
				if (isShowMap) {
					searchInMapParamer.setDistance(id);
				} else {
					searchInListParamer.setDistance(id);
				}
			}
			updateWithParams();
		}
	};
	
	/**
	 * Restarts the search in the current mode from page 1: closes the drop-down, empties the list,
	 * hides the footer and shows the loading dialog.
	 */
	private void updateWithParams() {
		allTabUnselected();
		dropView.hide();
		currentPage = 1;
		jobsAdapter.setJobList(null);
		jobsAdapter.notifyDataSetChanged();
		// Blocks onScroll from loading a next page against the emptied list until refresh answers.
		canUpdate = false;
		footerView.gone();
		if (isShowMap) {
			searchWithParamsInMap(BaseNetService.JOB_GET_MAP_SEARCH, true);
		} else {
			searchWithParamsInList(BaseNetService.JOB_GET_LOCAL_JOB_LIST, true);
		}
	}

	/**
	 * Builds a list search from searchInListParamer; each optional field is added only when set,
	 * and the literal string "null" counts as unset for keyword, function and industry.
	 */
	public void searchWithParamsInList(int searchAction, boolean isShowLoading) {
		Log.e("out_"+ACTIVITY_NAME, "searchWithParamsInList");
		BaseRequest br = createRequest(searchAction);
		String keyWord = searchInListParamer.getName();
		if (keyWord != null && keyWord.length() > 0
				&& !keyWord.equalsIgnoreCase("null")) {
			Log.e("out", "keyWord-->" + keyWord);
			// The keyword is percent-encoded with Uri.encode before it goes into the request.
			br.add("keywords", Uri.encode(keyWord, "utf-8"));
		}
		String gps = getGps();
		if (StringUtil.isNotEmpty(gps)) {
			br.add("gps", gps);
		}else{
			Log.e("out_"+ACTIVITY_NAME, "\u6ca1\u6709\u5b9a\u4f4d\u7684GPS\u6570\u636e");
		}
		// The local city is looked up once and kept for later requests.
		if (localCity == null) {
			localCity = getLocalCity();
		}
		if (localCity != null) {
			br.add("areaCode", localCity.getCode());
		}
		br.add("currentPage", currentPage + "");
		br.add("pageRecords", pageRecord + "");
		String funcCode = searchInListParamer.getFunctionCode();
		if (funcCode != null && funcCode.length() > 0
				&& !funcCode.equalsIgnoreCase("null")) {
			br.add("functionCode", funcCode);
		}
		String indsCode = searchInListParamer.getIndustryCode();
		if (indsCode != null && indsCode.length() > 0
				&& !indsCode.equalsIgnoreCase("null")) {
			br.add("industryCode", indsCode);
		}

		if (searchInListParamer.getSalaryCode() != null &&searchInListParamer.getSalaryCode().length() > 0) {
			br.add("salaryCode", searchInListParamer.getSalaryCode());
		}
		String workExp = searchInListParamer.getWorkExp();
		if (workExp != null && workExp.length() > 0) {
			// Work experience is stored as its display name and converted to a code through
			// dictionaryDao just before sending; education below works the same way.
			workExp = dictionaryDao.transBetweenNameAndCode(workExp, "name");
			br.add("workLifeCode",workExp);
		}

		String eduExp = searchInListParamer.getEducationExp();
		if (eduExp != null && eduExp.length() > 0) {
			eduExp = dictionaryDao.transBetweenNameAndCode(eduExp, "name");
			br.add("requestEducationCode",eduExp);
		}
		String distance = searchInListParamer.getDistance();
		// Only list searches send a distance; map mode hides the distance tab.
		if (StringUtil.isNotEmpty(distance)) {
			br.add("distance", distance);
		}

		if (isShowLoading) {
			showDataLoadingDialog();
		}
		// The response is handled by refresh, which switches on the action passed to
		// createRequest.
		new JobAsynTask(this).execute(br);
	}

	/**
	 * Builds a map search from searchInMapParamer; unlike the list search it sends no keyword,
	 * page number, page size or distance.
	 */
	public void searchWithParamsInMap(int searchAction, boolean isShowLoading) {
		Log.e("out_"+ACTIVITY_NAME, "searchWithParamsInMap");
		BaseRequest br = createRequest(searchAction);
		// Switching to map mode always runs this method, so the map parameters exist before any
		// filter handler writes to them while isShowMap is true.
		if (searchInMapParamer == null) {
			searchInMapParamer = new SearchParamer();
		}
		if (localCity == null) {
			localCity = getLocalCity();
		}
		if (localCity != null) {
			br.add("areaCode", localCity.getCode());
		}
		String indsCode = searchInMapParamer.getIndustryCode();
		if (indsCode != null && indsCode.length() > 0
				&& !indsCode.equalsIgnoreCase("null")) {
			br.add("industryCode", indsCode);
		}
		String funcCode = searchInMapParamer.getFunctionCode();
		if (funcCode != null && funcCode.length() > 0
				&& !funcCode.equalsIgnoreCase("null")) {
			br.add("functionCode", funcCode);
		}
		String gps = getGps();
		if (StringUtil.isNotEmpty(gps)) {
			br.add("gps", gps);
		}
		String salaryCode = searchInMapParamer.getSalaryCode();
		if (StringUtil.isNotEmpty(salaryCode)) {
			br.add("salaryCode", salaryCode);
		}

		String requestEducationCode = searchInMapParamer.getEducationExp();
		if (StringUtil.isNotEmpty(requestEducationCode)) {
			requestEducationCode = dictionaryDao.transBetweenNameAndCode(
					requestEducationCode, "name");
			br.add("requestEducationCode",requestEducationCode);
		}
		String workLifeCode = searchInMapParamer.getWorkExp();
		if (StringUtil.isNotEmpty(workLifeCode)) {
			workLifeCode = dictionaryDao.transBetweenNameAndCode(workLifeCode,
					"name");
			br.add("workLifeCode",workLifeCode);
		}
		if (isShowLoading) {
			showDataLoadingDialog();
		}
		new JobAsynTask(this).execute(br);
	}


	/**
	 * Dispatches by view id. Each filter tab toggles: clicking the selected tab closes the
	 * drop-down, and clicking another tab clears all tabs, sets the drop-down type, then selects
	 * that tab and shows the drop-down.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.position_detail:
			jobsDetail();

			break;
		case R.id.page_up:
			nextPostion(false);
			break;
		case R.id.page_down:
			nextPostion(true);
			break;
		case R.id.Layout_Titile:
			checkDrop();
			break;
		case R.id.Btn_Search:
			// Switches the hosting tab screen to tab index 2.
			TabsActivity.setCurrenttab(2);
			break;
		case R.id.tab_function:
			if (tabFunction.isSelected()) {
				tabFunction.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				dropView.setType(SearchDropListView.ParamType.function);

				tabFunction.selected();
				dropView.show();
			}
			break;
		case R.id.tab_distance:
			if (tabDistance.isSelected()) {
				tabDistance.unselected();
				dropView.hide();
			} else {
				allTabUnselected();
				dropView.setType(SearchDropListView.ParamType.distance);
				tabDistance.selected();
				dropView.show();
			}
			break;
		case R.id.btn_switch:
			// Toggles between list and map and searches in the new mode.
			switchShowType(true);
			break;
		case R.id.img_search:
			Intent intent = new Intent(this, SearchStyle.class);
			intent.putExtra(ACTIVITY_SRC, ACTIVITY_NAME);
			// The keyword typed in SearchStyle returns through onActivityResult under SEARCH_KEY.
			startActivityForResult(intent, SEARCH_KEY);
			isShowJobDetail = true;

			break;
		case R.id.tab_Salary:
			if (tabSalary.isSelected()) {
				tabSalary.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				tabSalary.selected();
				dropView.setType(SearchDropListView.ParamType.salary);
				dropView.show();
			}
			break;
		case R.id.tab_filter:
			if (tabFilter.isSelected()) {
				tabFilter.unselected();
				dropView.hide();
			} else {
				allUnSelected();
				tabFilter.selected();
				dropView.setType(SearchDropListView.ParamType.filter);
				dropView.show();
			}
			break;
		case R.id.bt_filter:
			// Applies the filter panel's choices by restarting the search.
			updateWithParams();
			break;
		default:
			break;

		}

	}

	/**
	 * Closes whichever tab is open and hides the drop-down; does nothing when no tab is selected.
	 */
	public void checkDrop() {
		if (tabFunction.isSelected()) {
			tabFunction.unselected();
			dropView.hide();
		}
		if (tabFilter.isSelected()) {
			tabFilter.unselected();
			dropView.hide();
		}
		if (tabSalary.isSelected()) {
			tabSalary.unselected();
			dropView.hide();
		}
		if (tabDistance.isSelected()) {
			tabDistance.unselected();
			dropView.hide();
		}

	}

	public void allUnSelected() {
		tabDistance.unselected();
		tabFilter.unselected();
		tabFunction.unselected();
		tabSalary.unselected();
	}
	
	/**
	 * Handles search responses. For the listed error codes paging is re-enabled and currentPage is
	 * stepped back, so a failed next page is asked for again: if onScroll moved from page 2 to 3
	 * and the request fails, currentPage returns to 2 and the next scroll asks for 3 again.
	 */
	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		int action = baseResponse.getAction();
		int code = baseResponse.getHttpCode();

		if (code == 404 || code == 500 || code == 544 || code == 545
				|| code == 566) {
			closeDataLoadingDialog();
			lvJobs.onRefreshComplete();
			canUpdate = true;
			currentPage--;
			if (action == BaseNetService.JOB_GET_LOCAL_JOB_LIST_ADD) {
				footerView.blank();
			}
		} else {
			// Status codes that are neither 200 nor in the error list only close the dialog and
			// end the pull refresh.
			if (code == 200) {
				switch (action) {
				case BaseNetService.JOB_GET_LOCAL_JOB_LIST:
					Page page = baseResponse.getPage();
					// Without page info totalPages becomes 0, so onScroll will not page further.
					totalPages = page != null ? page.getTotalPages() : 0;
					jobs = (List<Position>) baseResponse.getData();
					// With no data the user gets a toast and the adapter is left as it was.
					if (jobs == null) {
						jobs = new ArrayList<Position>();
						showToast("\u6ca1\u6709\u5339\u914d\u7684\u7ed3\u679c");
					} else {
						if (page != null) {
							pageRecords = page.getPageRecords();
						}
						jobsAdapter.setJobList(jobs);
						jobsAdapter.notifyDataSetChanged();
					}
					// With a single page the footer is set to its finished state right away.
					if (totalPages == 1) {
						footerView.finish();
					}
					canUpdate = true;
					break;
				case BaseNetService.JOB_GET_LOCAL_JOB_LIST_ADD:
					// jobs is replaced by just this page, while the adapter keeps adding each page
					// to what it already holds.
					jobs = (List<Position>) baseResponse.getData();
					if (jobs == null) {
						jobs = new ArrayList<Position>();
					}
					jobsAdapter.add(jobs);
					jobsAdapter.notifyDataSetChanged();
					canUpdate = true;
					break;
				case BaseNetService.JOB_GET_MAP_SEARCH:
					// Map results replace all markers; canUpdate is not touched because the map
					// has no paging.
					mapSearchRes = (List<JobInMapResponse>) baseResponse.getData();
					refreshMarkers();
					break;
				default:
					break;
				}
			}
			closeDataLoadingDialog();
			lvJobs.onRefreshComplete();
		}

	}

	/**
	 * Expects a filter row: a LinearLayout whose child 1 is a LinearLayout holding the value
	 * TextView at index 0; that inner layout's id picks the selector. The TextView is kept so
	 * onActivityResult can write the choice back into it.
	 */
	public void onItemClick(View v) {
		LinearLayout linearRoot = (LinearLayout) v;
		LinearLayout linearParent = (LinearLayout) linearRoot.getChildAt(1);
		textContent = (TextView) linearParent.getChildAt(0);
		Intent intentIndustry;
		Intent intentExperience;
		Intent intentEducation;
		switch (linearParent.getId()) {
		case R.id.filter_industry:
			industryView = textContent;
			intentIndustry = new Intent();
			// The industry selector is started through an implicit action string rather than a
			// class.
			intentIndustry.setAction("com.norronix.jobhunting.select_industry");
			intentIndustry.putExtra("data", textContent.getText().toString());
			startActivityForResult(intentIndustry, SearchActivity.SELECT_INDUSTRY);
			isShowJobDetail = true;
			break;
		case R.id.filter_working_experience:
			experienceView = textContent;
			intentExperience = new Intent(this, ExpSelectActivity.class);
			startActivityForResult(intentExperience, SearchActivity.SELECT_EXPERIENCE);
			isShowJobDetail = true;

			break;
		case R.id.filter_education:
			educationView = textContent;
			intentEducation = new Intent(this, EduSelectActivity.class);
			startActivityForResult(intentEducation, SearchActivity.SELECT_EDUCATION);
			isShowJobDetail = true;
			break;
		}

	}

	/**
	 * Only RESULT_OK results are used. Industry falls through to the code after the switch, which
	 * stores "LIST_ITEM_KEY" as the industry code and shows "LIST_ITEM_VALUE". Experience and
	 * education store display names and return early; none of these three searches until bt_filter
	 * is pressed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String res = null;
			switch (requestCode) {
			case SearchActivity.SELECT_INDUSTRY:
				res = data.getExtras().getString("LIST_ITEM_KEY");
				String indsName = data.getExtras().getString("LIST_ITEM_VALUE");
				industryView.setText(indsName);
				break;
			case SearchActivity.SELECT_EXPERIENCE:
				res = data.getExtras().getString("exp");
				experienceView.setText(res);
				(isShowMap ? searchInMapParamer : searchInListParamer).setWorkExp(res);
				return;
			case SearchActivity.SELECT_EDUCATION:
				res =data.getExtras().getString("edu");
				educationView.setText(res);
				(isShowMap ? searchInMapParamer : searchInListParamer).setEducationExp(res);
				return;
			case SEARCH_KEY:
				String keyWord = data.getExtras().getString(KEYWORDS);
				// The keyword always goes into the list parameters and a list search follows at
				// once, since map searches send no keyword.
				searchInListParamer.setName(keyWord);
				updateWithParams();
				return;
			default:
				break;
			}
			if (isShowMap) {
				searchInMapParamer.setIndustryCode(res);
			} else {
				searchInListParamer.setIndustryCode(res);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	/**
	 * Loads the next list page when the last row is visible: with totalPages 3 and currentPage 1,
	 * first 10 plus visible 10 equal to a total of 20 requests page 2 and blocks paging until
	 * refresh answers.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Load the next page once the end of the list is reached
		if (canUpdate && totalItemCount != 0
				&& totalItemCount == (firstVisibleItem + visibleItemCount)) {
			if (currentPage < totalPages) {
				footerView.gone();
				currentPage++;
				canUpdate = false;
				Log.e("out", "onScroll-->update");
				searchWithParamsInList(BaseNetService.JOB_GET_LOCAL_JOB_LIST_ADD, true);
			}

		}
		// On the last page the footer is set to finished, but only from state 0.
		if (currentPage == totalPages) {
			if (footerView.getState() == 0)
				footerView.finish();
		}
	}

	@Override
	public void selectedUnlimitedFunction() {
		if (isShowMap) {
			searchInMapParamer.setFunctionCode(null);
		} else {
			searchInListParamer.setFunctionCode(null);
		}
		updateWithParams();
	}
	
	/**
	 * Toggles list and map views, swaps the switch button's icon and label, and hides the distance
	 * tab and its drop-down in map mode. With isSearch true it then searches from page 1 in the
	 * new mode.
	 */
	private void switchShowType(boolean isSearch) {
		allUnSelected();
		dropView.hide();
		isShowMap = !isShowMap;

		if (isShowMap) {
			rl_map.setVisibility(View.VISIBLE);
			lvJobs.setVisibility(View.GONE);
			txtTitle.invalidate();
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.btn_list_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_switch.setCompoundDrawables(drawable, null, null, null);
			btn_switch.setText("\u5217\u8868");
			tabDistance.setVisibility(View.GONE);
			dropView.hideDistanceDropView();
		} else {
			rl_map.setVisibility(View.GONE);
			lvJobs.setVisibility(View.VISIBLE);
			txtTitle.invalidate();
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.btn_map_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_switch.setCompoundDrawables(drawable, null, null, null);
			btn_switch.setText("\u5730\u56fe");
			tabDistance.setVisibility(View.VISIBLE);
			dropView.showDistanceDropView();
		}
		if (isSearch) {
			currentPage = 1;
			if (isShowMap) {
				searchWithParamsInMap(BaseNetService.JOB_GET_MAP_SEARCH, true);
			} else {
				searchWithParamsInList(BaseNetService.JOB_GET_LOCAL_JOB_LIST, true);
			}
		}
	}
	
	/**
	 * Shows a short message and schedules message 4097 to hide it after 2000 ms, but only when
	 * more than 2000 ms have passed since the last schedule; calls at t=0 and t=1500 give a single
	 * hide at t=2000.
	 */
	private void showMessageView(String msgContent) {
		long toastTime = System.currentTimeMillis();
		msgTextView.setText(msgContent);
		msgTextView.setVisibility(View.VISIBLE);
		if (toastTime - lastToast > 2000) {
			lastToast = toastTime;
			myHandler.sendEmptyMessageDelayed(4097, 2000);
		}
	}

	/**
	 * Opens the detail screen for the job currently shown in the popup.
	 */
	private void jobsDetail() {
		Intent i = new Intent(this, JobDetailActivity.class);
		i.putExtra("job_id", jobs.get(currentIndex).getId());
		this.startActivity(i);
		isShowJobDetail = true;
	}

	/**
	 * Starts locating and registers the receiver for the location result.
	 * @param isShowMyPosition whether to show the located address briefly
	 */
	private void initLocation(boolean isShowMyPosition) {
		// Locating runs in the application object; its result arrives as an "INTENT_LOCATION"
		// broadcast handled by LoactionBroadCast.
		htApplication.startLocation();
		if (loactionBroadCast == null) {
			loactionBroadCast = new LoactionBroadCast();
		}
		// Guarded by the flag so pull refresh and activate can call this repeatedly without
		// registering twice; onPause unregisters and clears the flag.
		if (!isLoactionReceiverReg) {
			IntentFilter intentFilter = new IntentFilter(
					"INTENT_LOCATION");
			registerReceiver(loactionBroadCast, intentFilter);
			isLoactionReceiverReg = true;
		}
		this.isShowMyPosition = isShowMyPosition;
	}

	/**
	 * Shows the next or previous job in the popup.
	 */
	private void nextPostion(boolean turnFlg) {

		// At either end the index stays put and a message is shown instead; with 5 jobs and index
		// 4, "next" only shows the message.
		if (turnFlg) {
			if (currentIndex < jobs.size() - 1) {
				currentIndex++;
			} else {
				showMessageView("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u6761\u4e86");
				return;
			}
		} else {
			if (currentIndex > 0) {
				currentIndex--;
			} else {
				showMessageView("\u5df2\u7ecf\u662f\u7b2c\u4e00\u6761\u4e86");
				return;
			}
		}

		bindData(jobs.get(currentIndex));

	}

	/**
	 * Fills the popup with one job, or clears and hides it when the job is null.
	 */
	private void bindData(Position position) {
		View convertView = popView;
		TextView jobName = (TextView) convertView
				.findViewById(R.id.p_position_name);
		TextView companyName = (TextView) convertView
				.findViewById(R.id.p_company_name);
		TextView city = (TextView) convertView.findViewById(R.id.p_work_space);
		TextView degree = (TextView) convertView
				.findViewById(R.id.p_edu_request);
		TextView workExp = (TextView) convertView.findViewById(R.id.p_work_exp);
		TextView salary = (TextView) convertView
				.findViewById(R.id.p_salary_name);

		ImageView line1 = (ImageView) convertView
				.findViewById(R.id.idx_split_line1);
		ImageView line2 = (ImageView) convertView
				.findViewById(R.id.idx_split_line2);
		ImageView line3 = (ImageView) convertView
				.findViewById(R.id.idx_split_line3);
		TextView page_no = (TextView) convertView.findViewById(R.id.page_no);

		Position job = position;
		if (job != null) {

			jobName.setText(job.getPositionName());
			companyName.setText(job.getCompanyName());
			
			// In the local city show the distance, otherwise the (shortened) city names
			if(!StringUtil.isNotEmpty(getSelectedCityId()) && StringUtil.isNotEmpty(getCityId()) || getCityId().equalsIgnoreCase(getSelectedCityId())){
				city.setText(job.getDistance());
			}else{
				// City names longer than 5 characters after trimming are cut to 5 and followed by
				// "..."; for example "ABCDEFG" shows "ABCDE...".
				if (job.getCities() != null && !"".equals(job.getCities().trim()) && job.getCities().trim().length() > 5) {
					city.setText(job.getCities().trim().substring(0, 5) + "...");
				} else {
				String cityStr =job.getCities();
					if (! StringUtil.isNotEmpty(cityStr)) {
						cityStr = "";
					}
					city.setText(cityStr.trim());
				}
				
			}
			
			// Empty or missing education, work life and salary values show fixed placeholder texts
			// instead of a blank.
			if (job.getRequireEducation() != null
					&& !"".equals(job.getRequireEducation().trim())) {
				degree.setText(job.getRequireEducation());
			} else {
				degree.setText("\u4e0d\u9650");
			}
			
			if (job.getWorkingLife() != null
					&& !"".equals(job.getWorkingLife().trim())) {
				workExp.setText(job.getWorkingLife());
			} else {
				workExp.setText("\u4e0d\u9650");
			}
			
			if (job.getSalary() != null
					&& !"".equals(job.getSalary().trim())) {
				salary.setText(job.getSalary());
			} else {
				salary.setText("\u9762\u8bae");
			}
			
			
			// The education field and the second divider are always hidden, even after being
			// filled.
			degree.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			// Position counter, for example index 2 of 7 jobs shows "3/7".
			page_no.setText((currentIndex + 1) + "/" + jobs.size());

			convertView.setVisibility(View.VISIBLE);

		} else {

			jobName.setText("");
			companyName.setText("");
			city.setText("");
			degree.setText("");
			workExp.setText("");
			salary.setText("");
			page_no.setText("");

			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);

			convertView.setVisibility(View.GONE);

		}

	}

	/**
	 * Unregisters the location receiver only when registered, since unregistering an unregistered
	 * receiver throws IllegalArgumentException, then forwards the pause to the MapView.
	 */
	@Override
	public void onPause() {
		Log.e("out", "onPause");
		if (loactionBroadCast != null && isLoactionReceiverReg) {
			unregisterReceiver(loactionBroadCast);
			isLoactionReceiverReg = false;
		}
		closeDataLoadingDialog();
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * Always hides the popup. When returning from a screen this activity started, the drop-down
	 * state is kept; otherwise the open tab is closed and the drop-down is reset.
	 */
	@Override
	protected void onResume() {
		popView.setVisibility(View.INVISIBLE);
		mMapView.onResume();
		if (isShowJobDetail) {
			isShowJobDetail = false;
			
		}else{
			checkDrop();
			dropView.resetSearchDropView();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish the activity; it switches the hosting tab screen to tab index 0
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabsActivity.setCurrenttab(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On a touch release not handled elsewhere, the popup and the message view are hidden; the
	 * event is always reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!super.onTouchEvent(event)) {
			if (popView != null && event.getAction() == MotionEvent.ACTION_UP) {
				popView.setVisibility(View.INVISIBLE);
			}
			if (msgTextView != null && event.getAction() == MotionEvent.ACTION_UP) {
				msgTextView.setVisibility(View.INVISIBLE);
			}
		}
		return true;
	}

	public Handler getMyHandler() {
		return myHandler;
	}

	public void setMyHandler(Handler myHandler) {
		this.myHandler = myHandler;
	}

	/**
	 * Handles the location broadcast. On success it can show the address for 3 seconds, then
	 * searches from page 1 in the current mode without a new dialog; in map mode it recenters
	 * first. A failed location does nothing.
	 */
	class LoactionBroadCast extends BroadcastReceiver {

		public LoactionBroadCast() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("INTENT_LOCATION".equals(intent.getAction())) {

				boolean locationResult = intent.getBooleanExtra(
						"LOCATION_RESULT", false);
				Log.e("out", "\u5b9a\u4f4d\u7ed3\u679c-->" + locationResult);
				if (locationResult) {
					String strInfo = htApplication.getAddress();
					if (isShowMyPosition) {
						tvMyPosition.setText(strInfo);
						tvMyPosition.setVisibility(View.VISIBLE);
						// Posted on myHandler, so the banner is hidden on the UI thread.
						myHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								tvMyPosition.setVisibility(View.GONE);

							}
						}, 3000);
					}

					currentPage = 1;
					if (isShowMap) {
						goToMyPositionInMap();
						searchWithParamsInMap(BaseNetService.JOB_GET_MAP_SEARCH, false);
					} else {
						searchWithParamsInList(BaseNetService.JOB_GET_LOCAL_JOB_LIST, false);
					}
				}

			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		Log.e("out_"+ACTIVITY_NAME, "activate");
		mListener = listener;
		// A proxy is created only when none exists; deactivate destroys it and nulls it, so the
		// next activation builds a new one.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.requestLocationData(
					"lbs", -1, 10, this);
		}
		// The first activation happens on startup, where locating is already triggered
		if (!isFirstIn) {
			showDataLoadingDialog();
			initLocation(false);
		} else {
			isFirstIn = false;
		}
	}

	@Override
	public void deactivate() {
		// Stops location updates and drops the listener so doLocationChanged no longer forwards
		// fixes to the map.
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.e("out_"+ACTIVITY_NAME, "onLocationChanged");

	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Recovers the coordinate strings stored for this marker and passes them to
		// JobListActivity as "lat,lng"; returning true consumes the click.
		String[] gpsStrs = gpsMap.get(marker.getPosition());
		Intent intent = new Intent(this, JobListActivity.class);
		intent.putExtra("INTENT_STRING_COMMON_KEY", gpsStrs[0]+","+gpsStrs[1]);
		startActivity(intent);
		return true;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cp) {
		if (cp.zoom < ZOOM_DEF) {
			showToast("\u8303\u56f4\u8fc7\u5927\uff0c\u8bf7\u653e\u5927\u5730\u56fe\u67e5\u770b");
		}
		float[] results = new float[2];
		String[] gps = getGps().split(",");
		DistanceUtil.computeDistanceAndBearing(cp.target.latitude, cp.target.longitude,
				Double.parseDouble(gps[0]), Double.parseDouble(gps[1]), results);
		Log.e("out", "distance-->"+results[0]);
		if (results[0]>DIASTANCE_MAX) {
			showToast("\u8ddd\u79bb\u592a\u8fdc\u4e86");
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.e("out_"+ACTIVITY_NAME, "onLocationChanged");
		doLocationChanged(amapLocation);
	}
	
	/**
	 * Accepts only a fix with error code 0 while a listener is active; it recenters, hands the fix
	 * to the map's location dot, then drops the listener so later fixes are ignored until the next
	 * activate.
	 */
	private void doLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			if (mListener != null) {
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude()), ZOOM_DEF));
				mListener.onLocationChanged(amapLocation);
				mListener = null;
			}

		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
		
		
	}
}
