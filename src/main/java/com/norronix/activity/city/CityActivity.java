/*
 * Lists provinces and municipalities from the open-city table, below a GPS row and a province
 * header. Picking a row opens SubCityActivity for result under request code 8. The City it returns
 * is passed straight back to this screen's caller under "city" with RESULT_CODE. While the screen
 * is resumed, it asks HTApplication for a location and fills the GPS row from the INTENT_LOACATION
 * broadcast. Tapping that row returns the current defCity instead.
 */
package com.norronix.activity.city;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.HTApplication;
import com.norronix.db.dao.OpenCityDao;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.norronix.util.StringUtil;
import com.model.db.City;
import com.model.db.CityNew;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends CommonActivity implements View.OnClickListener {

	private static final String TAG = "CityActivity";
	public static final int RESULT_CODE = 1;
	public static final String MATE_NAME = "city";

	private ListView lvCity;
	private View locationView;
	private View provinceView;
	private City defCity;
	private CommonActivity activity;
	private TextView tvCity;
	LoactionBroadCast loactionBroadCast;
	
	private ProgressBar process;

	private CityAdapter cityAdapter;
	private RegionDao regionDao;
	private OpenCityDao openCityDao;
	private String action = null;

	@Override
	@SuppressLint({ "CutPasteId", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		openCityDao = htApplication.getOrmDateBaseHelper().getOpenCityDao();
		lvCity = (ListView) findViewById(R.id.Lv_Cities);
		activity = this;
		// Placeholder with an empty id, returned from the GPS row until a location broadcast
		// replaces it.
		defCity = new City();
		defCity.setId("");
		defCity.setCity("未知");
		
		// The launching intent's action picks the exit animation: "SEARCH_SELECT_ITEM" slides out
		// to the right, and anything else slides out to the bottom.
		action = this.getIntent().getAction();

		LayoutInflater inflater = getLayoutInflater();
		locationView = inflater.inflate(R.layout.layout_city_location, null);
		locationView.setOnClickListener(this);
		provinceView = inflater.inflate(R.layout.layout_city_province_header,
				null);

		TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
		tb.setWidgetClick(this);

		tvCity = (TextView) locationView.findViewById(R.id.Tv_City_Gps);
		process = (ProgressBar) locationView.findViewById(R.id.Process);

		// Header order matters: the GPS row takes list position 0 and the province header position
		// 1, which is why clicks below 2 are ignored.
		lvCity.addHeaderView(locationView);
		lvCity.addHeaderView(provinceView);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position >= 2) {
					City city = cityAdapter.getCities().get(
							position - cityAdapter.headCount);
					selectCity(city);
				}

			}

		});
		
		List<CityNew> cityNewList = openCityDao.findAllProvicesAndZxs();
		if (cityNewList == null ) {
			Log.e("out_CityActivity", "cityNewList-->null");
		} else {
			Log.e("out_CityActivity", "cityNewList.size-->" + cityNewList.size());
		}
		
		List<City> cities = cityNews2citys(cityNewList);
		cityAdapter = new CityAdapter(this, cities, true, false);
		lvCity.setAdapter(cityAdapter);
	}
	
	private List<City> cityNews2citys(List<CityNew> cityNews) {
		// A null DAO result is passed on as null, not as an empty list.
		if (cityNews == null) {
			return null;
		}
		int size = cityNews.size();
		List<City> citys = new ArrayList<City>();
		for(int i = 0; i < size; i++) {
			CityNew cityNew = cityNews.get(i);
			City city = new City();
			// Numeric ids become strings, e.g. 12 becomes "12", and the name fills both the city
			// and name fields.
			city.setId(cityNew.getId() + "");
			city.setCode(cityNew.getCode());
			city.setCity(cityNew.getName());
			city.setName(cityNew.getName());
			citys.add(city);
		}
		return citys;
	}
	
	private void initLocation(){
		htApplication.startLocation();
		loactionBroadCast = new LoactionBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(HTApplication.INTENT_LOACATION);
		// Registered on every resume and unregistered in onPause, so a fresh receiver is live only
		// while the screen is in front.
		registerReceiver(loactionBroadCast, filter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Log.e("debug", "id:" + id);
		switch (id) {
		case R.id.Layout_Location:
			Intent intent = new Intent();
			// Returns whatever defCity holds at tap time, which is the placeholder if no broadcast
			// has arrived yet.
			intent.putExtra(MATE_NAME, defCity);
			activity.setResult(RESULT_CODE, intent);
			activity.finish();
			slideOutToBottom(this);
			break;
		case R.id.titlebar_leftbutton:
			onBackPressed();
			if("SEARCH_SELECT_ITEM".equals(action)){
				slideOutToRight(this);
			} else {
				slideOutToBottom(this);
			}			
		}
	}

	public void selectCity(City city) {
		// the id must be numeric; parsing throws otherwise
		Integer.parseInt(city.getId());
		Log.e("selected  city", "" + city);
		Intent intent = new Intent(this, SubCityActivity.class);
		intent.putExtra("LIST_ITEM_KEY", city.getId());
		intent.putExtra("LIST_ITEM_VALUE", city.getName());
		// Request code 8 must match the case in onActivityResult for the chosen city to be
		// forwarded.
		startActivityForResult(intent, 8);
		slideInFromBottom(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data or extras, nothing is forwarded and this screen stays open.
		if (data == null)
			return;
		Bundle b = data.getExtras();
		if (b == null) {
			return;
		}
		// resultCode is not checked; only a City present under "city" decides whether to finish.
		switch (requestCode) {
		case 8:
			City city = (City) b.get(MATE_NAME);
			if (city != null) {
				Intent mIntent = new Intent();
				mIntent.putExtra(MATE_NAME, city);
				activity.setResult(RESULT_CODE, mIntent);
				activity.finish();
				slideOutToBottom(this);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(loactionBroadCast);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initLocation();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if("SEARCH_SELECT_ITEM".equals(action)){
			slideOutToRight(this);
		} else {
			slideOutToBottom(this);
		}		

	}
	
	class LoactionBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			City city;
			// Ignores the LOCATION_RESULT flag: a non-empty getCityId is looked up by id,
			// otherwise getDefCity supplies the city.
			String cityId = getCityId();
			if (StringUtil.isNotEmpty(cityId)) {
				city = regionDao.findById(cityId);
			} else {
				city = activity.getDefCity();
			}
			defCity = city;
			tvCity.setText(city.getCity());
			// Hides the spinner once a city is shown, including when it fell back to the default.
			process.setVisibility(View.GONE);
		}

	}
	
}
