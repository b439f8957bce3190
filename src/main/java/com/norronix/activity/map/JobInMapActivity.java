/*
 * Shows one job position on an AMap map, taken from the Position in the intent extra
 * "position_detail". onCreate builds the views, reads the position, sets up the map and fills the
 * info card through bindData. When the map has loaded, the camera centres on the position's
 * "lat,lng" gps string and a marker is placed there. A marker click re-centres the map and raises
 * isMarkerClick, and onCameraChangeFinish then shows the card. A map click hides the card. The
 * MapView gets each lifecycle call forwarded to it, as its callbacks require.
 */
package com.norronix.activity.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;
import com.model.Position;

import java.util.HashMap;

/**
 * 在地图上显示单个岗位
 */
public class JobInMapActivity extends CommonActivity implements View.OnClickListener, AMap.OnCameraChangeListener,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {

	private Button btnBack = null;
	private MapView mMapView = null;
	private AMap mAMap;
	private View popView = null;
	private Position position;
	/**
	 * One zoom level serves both the first camera move and the re-centring after a marker click.
	 */
	private float zoomLevel=16f;//地图缩放比例
	/**
	 * Maps each marker's LatLng to the split gps strings it was built from, so onMarkerClick can
	 * find a marker's coordinates again by its position.
	 */
	private HashMap<LatLng, String[]> gpsMap = new HashMap<LatLng, String[]>();
	AMapLocation preAmapLocation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_in_map);
		// 初始化view
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			// The position has to be set before the map-loaded callback runs, because that
			// callback reads position.getGps().
			position = (Position) intent.getExtras().get("position_detail");// 岗位详情
		}
		mMapView = (MapView) findViewById(R.id.amapView);
		// The MapView must get onCreate with the saved state before initAMap calls getMap on it.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		initAMap();
		bindData(position);
	}

	private void initAMap() {
		// The null check makes the map listeners and UI settings get configured only once.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {

		mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏默认定位按钮
		mAMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮

		mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				// The gps string is split as latitude then longitude; for example "39.9,116.4"
				// gives LatLng(39.9, 116.4) shown at zoom 16.
				String[] gpsStrs = position.getGps().split(",");
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(gpsStrs[0]),
						Double.parseDouble(gpsStrs[1])), zoomLevel));
				// The camera listener is attached here, after the initial move, so
				// onCameraChangeFinish can later show the card after a marker click.
				mAMap.setOnCameraChangeListener(JobInMapActivity.this);
				addOneMarkersToMap(gpsStrs, true);
			}
		});

		mAMap.setOnMarkerClickListener(this);// 对marker标注点点击响应事件
		mAMap.setOnMapClickListener(this);// 对地图被点击响应事件
	}

	/**
	 * Records the point in gpsMap for onMarkerClick, then adds a fixed marker whose icon depends
	 * on isSelected: icon_location_on when selected, icon_location otherwise.
	 */
	private void addOneMarkersToMap(String[] gpsStrs,boolean isSelected) {
		LatLng latLng = new LatLng(Double.parseDouble(gpsStrs[0]),
				Double.parseDouble(gpsStrs[1]));
		gpsMap.put(latLng, gpsStrs);
		if (isSelected) {
			mAMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_on)).perspective(true)
					.draggable(false));
		} else {
			mAMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).perspective(true)
					.draggable(false));
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {

		btnBack = (Button) findViewById(R.id.map_btn_back);
		popView = findViewById(R.id.pop_position);

		// 添加监听
		btnBack.setOnClickListener(this);

		// 拦截弹出框上的触摸事件
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {

				return true;
			}
		});
	}

	
	@Override
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		case R.id.map_btn_back:
			this.onBackPressed();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Fills the card from the position and makes it visible; a null position clears every field,
	 * hides the split lines and removes the card.
	 */
	private void bindData(Position position) {
		if (popView == null) {
			popView = findViewById(R.id.pop_position);
		}
		View v = popView;

		TextView p_position_name = (TextView) v.findViewById(R.id.p_position_name);
		TextView p_company_name = (TextView) v.findViewById(R.id.p_company_name);
		TextView p_work_space = (TextView) v.findViewById(R.id.p_work_space);
		TextView p_edu_request = (TextView) v.findViewById(R.id.p_edu_request);
		TextView p_work_exp = (TextView) v.findViewById(R.id.p_work_exp);
		TextView p_salary_name = (TextView) v.findViewById(R.id.p_salary_name);
		ImageView idx_split_line1 = (ImageView) v.findViewById(R.id.idx_split_line1);
		ImageView idx_split_line2 = (ImageView) v.findViewById(R.id.idx_split_line2);
		ImageView idx_split_line3 = (ImageView) v.findViewById(R.id.idx_split_line3);
		TextView page_no = (TextView) v.findViewById(R.id.page_no);
		if (position != null) {
			p_position_name.setText(position.getPositionName());
			p_company_name.setText(position.getCompanyName());

			// A missing or unparsable distance falls back to 99; a null string also throws from
			// parseFloat and is caught here.
			float distance = 99.0f;
			try {
				distance = Float.parseFloat(position.getDistance());
			} catch (Exception e) {
				distance = 99.0f;
			}
			// The ">" prefix appears only above 99, so "120.56" shows ">120.6km", "3.24" shows
			// "3.2km" and the fallback shows "99.0km".
			String format = distance > 99.0f ? ">%.1fkm" : "%.1fkm";
			String distanceStr = String.format(format, distance);
			// && binds tighter than ||, so the distance is shown when no city is selected but a
			// current city exists, or when the current and selected cities match; otherwise the
			// card shows the position's cities.
			if (!StringUtil.isNotEmpty(getSelectedCityId()) && StringUtil.isNotEmpty(getCityId())
					|| getCityId().equalsIgnoreCase(getSelectedCityId())) {
				p_work_space.setText(distanceStr);
			} else if (position.getCities() != null && !"".equals(position.getCities().trim())
					&& position.getCities().trim().length() > 5) {
				// A city text longer than five characters is cut short, so "ABCDEFG" shows as
				// "ABCDE...".
				p_work_space.setText(position.getCities().trim().substring(0, 5) + "...");
			} else {
				String str = position.getCities();
				if (!StringUtil.isNotEmpty(str)) {
					str = "";
				}
				p_work_space.setText(str.trim());
			}
			if (position.getRequireEducation() != null && !"".equals(position.getRequireEducation().trim())) {
				p_edu_request.setText(position.getRequireEducation());
			} else {
				// An empty requirement shows "不限", and an empty salary shows "面议" further down.
				p_edu_request.setText("不限");
			}
			if (position.getWorkingLife() != null && !"".equals(position.getWorkingLife().trim())) {
				p_work_exp.setText(position.getWorkingLife());
			} else {
				p_work_exp.setText("不限");
			}
			if (position.getSalary() != null && !"".equals(position.getSalary().trim())) {
				p_salary_name.setText(position.getSalary());
			} else {
				p_salary_name.setText("面议");
			}
			// The education field and its split line are hidden whatever text was set on them.
			p_edu_request.setVisibility(View.GONE);
			idx_split_line2.setVisibility(View.GONE);
			// Only one job is shown, so the page indicator is always "1/1".
			page_no.setText(1 + "/" + 1);
			v.setVisibility(View.VISIBLE);
		} else {
			p_position_name.setText("");
			p_company_name.setText("");
			p_work_space.setText("");
			p_edu_request.setText("");
			p_work_exp.setText("");
			p_salary_name.setText("");
			page_no.setText("");
			idx_split_line1.setVisibility(View.INVISIBLE);
			idx_split_line2.setVisibility(View.INVISIBLE);
			idx_split_line3.setVisibility(View.INVISIBLE);
			v.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed hide a visible card when the finger lifts; the event
		// always counts as handled.
		if (!super.onTouchEvent(event)) {
			if (popView != null && popView.getVisibility() == View.VISIBLE
					&& event.getAction() == MotionEvent.ACTION_UP) {
				popView.setVisibility(View.INVISIBLE);
			}
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each lifecycle call is passed to the MapView after the superclass call.
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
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
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Gets the coordinates back from gpsMap by the marker's position and re-centres the map on
		// them at zoomLevel.
		String[] gpsStrs= gpsMap.get(marker.getPosition());
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(gpsStrs[0]),
				Double.parseDouble(gpsStrs[1])), zoomLevel));
		isMarkerClick = true;
		// Returning true marks the click as consumed, so the map's default marker handling does
		// not run.
		return true;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {

	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}
	/**
	 * Set only by a marker click and cleared once used, so the card appears after camera moves a
	 * marker started, not after the user pans.
	 */
	private boolean isMarkerClick ;
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		if (isMarkerClick) {
			popView.setVisibility(View.VISIBLE);
			isMarkerClick = false;
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// INVISIBLE hides the card but keeps its layout space.
		popView.setVisibility(View.INVISIBLE);
	}
}
