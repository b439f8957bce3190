/*
 * Lists the cities under one province or municipality from the open-city table, taking the parent
 * id from LIST_ITEM_KEY and the title from LIST_ITEM_VALUE. Tapping a row returns that City in the
 * CityActivity.MATE_NAME extra with CityActivity.RESULT_CODE and closes the screen. getCities is
 * the only data hook, and subclasses override it to read another table.
 */
package com.norronix.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norronix.activity.CommonActivity;
import com.norronix.db.dao.OpenCityDao;
import com.norronix.jobhunting.R;
import com.model.db.City;
import com.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通城市中某省（直辖市）下的城市列表，选中后以 "city" 返回给 CityActivity
 */
public class SubCityActivity extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
		tb.setWidgetClick(this);
		tb.getTitleText().setText(getIntent().getStringExtra("LIST_ITEM_VALUE"));

		// Final so the click listener reads the same list the adapter shows; positions line up
		// because province mode keeps the list unsorted.
		final List<City> cities = getCities(getIntent().getStringExtra("LIST_ITEM_KEY"));
		ListView lvCity = (ListView) findViewById(R.id.Lv_Cities);
		// Province mode keeps the DAO's order and shows no letter headers.
		lvCity.setAdapter(new CityAdapter(this, cities, true, false));
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(CityActivity.MATE_NAME, cities.get(position));
				setResult(CityActivity.RESULT_CODE, intent);
				finish();
				slideOutToBottom(SubCityActivity.this);
			}
		});
	}

	/**
	 * LIST_ITEM_KEY must be a numeric id; a missing or non-numeric value throws when parsed.
	 */
	protected List<City> getCities(String parentId) {
		OpenCityDao openCityDao = htApplication.getOrmDateBaseHelper().getOpenCityDao();
		List<City> cities = openCityDao.getSubCitiesByParentId(Integer.parseInt(parentId));
		// 没有下级城市（直辖市）时，列出它本身
		if (cities == null) {
			cities = new ArrayList<City>();
			// The fallback list holds the parent itself as its only row, so a municipality can
			// still be picked.
			cities.add(openCityDao.findById(parentId));
		}
		return cities;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_leftbutton) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		slideOutToBottom(this);
	}
}
