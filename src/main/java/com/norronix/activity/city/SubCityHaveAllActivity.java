/*
 * Reuses SubCityActivity's screen and result flow but reads sub-cities from the full region table,
 * with no single-row fallback when none are found.
 */
package com.norronix.activity.city;

import com.model.db.City;

import java.util.List;

/**
 * 某省下的全部城市（地区表），选中后以 "city" 返回给 CityHaveAllActivity
 */
public class SubCityHaveAllActivity extends SubCityActivity {

	@Override
	protected List<City> getCities(String parentId) {
		return htApplication.getOrmDateBaseHelper().getRegionDao().getSubCitiesByParentId(Integer.parseInt(parentId));
	}
}
