package com.norronix.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norronix.activity.CommonActivity;
import com.norronix.db.dao.RegionDao;
import com.norronix.jobhunting.R;
import com.model.db.City;
import com.widget.TitleBar;

import java.util.List;

/**
 * 某省下的全部城市（地区表），选中后以 "city" 返回给 CityHaveAllActivity
 */
public class SubCityHaveAllActivity extends CommonActivity implements View.OnClickListener {

	private ListView lvCity;
	private CityAdapter cityAdapter;
	private RegionDao regionDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		regionDao = htApplication.getOrmDateBaseHelper().getRegionDao();
		String parentId = getIntent().getStringExtra("LIST_ITEM_KEY");
		TitleBar tb = (TitleBar) findViewById(R.id.Title_Bar);
		tb.setWidgetClick(this);
		tb.getTitleText().setText(getIntent().getStringExtra("LIST_ITEM_VALUE"));

		List<City> cities = regionDao.getSubCitiesByParentId(Integer.parseInt(parentId));
		cityAdapter = new CityAdapter(this, cities, true, false);
		lvCity = (ListView) findViewById(R.id.Lv_Cities);
		lvCity.setAdapter(cityAdapter);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(CityActivity.MATE_NAME, cityAdapter.getCities().get(position));
				setResult(CityActivity.RESULT_CODE, intent);
				finish();
				slideOutToBottom(SubCityHaveAllActivity.this);
			}
		});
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
