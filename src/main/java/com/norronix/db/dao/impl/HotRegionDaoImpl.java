/*
 * Stores HotRegion rows through ORMLite and gives them to callers as City objects. Each conversion
 * copies the same fields: id, code, the region name into both the city and name fields, and spell
 * into pingyin. Query errors are logged or printed and then swallowed. After an error the single
 * lookups return null and findAllHotCities returns an empty list.
 */
package com.norronix.db.dao.impl;

import android.util.Log;

import com.norronix.db.dao.HotRegionDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.model.db.City;
import com.model.db.HotRegion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HotRegionDaoImpl extends BaseDaoImpl<HotRegion, String> implements
		HotRegionDao {
	private final String TAG = HotRegionDaoImpl.class.getSimpleName();
	
	public HotRegionDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, HotRegion.class);
	}

	@Override
	public List<HotRegion> findAll() {
		// Returns null rather than an empty list when the query fails.
		List<HotRegion> result = null;
		try {
			result = queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void deleteHotRegion(HotRegion hotRegion) {
		try {
			delete(hotRegion);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createOrUpdateRegion(HotRegion hotRegion) {
		try {
			createOrUpdate(hotRegion);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public City findById(String id) {
		// Returns null both for an unknown id and after a query error.
		City city = null;
		try {
			HotRegion hotRegion = queryForId(id);
			
			if(hotRegion != null)
			{
				city = new City();
				city.setId(hotRegion.getId());
				city.setCity(hotRegion.getName());
				city.setCode(hotRegion.getCode());
				city.setName(hotRegion.getName());
				city.setPingyin(hotRegion.getSpell());
			}
			
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return city;
	}

	@Override
	public City findByCode(String code) {
		City city = null;
		List<HotRegion> cities = null;
		try {
			cities = queryForEq("code", code);
			
			// Converts only when exactly one row has the code; zero or several matches return
			// null.
			if(cities != null && cities.size() == 1)
			{
				city = new City();
				city.setId(cities.get(0).getId());
				city.setCity(cities.get(0).getName());
				city.setCode(cities.get(0).getCode());
				city.setName(cities.get(0).getName());
				city.setPingyin(cities.get(0).getSpell());
			}
			
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return city;
	}

	@Override
	public List<City> findAllHotCities() {
		
		// Created before the query so that a failure still returns an empty list.
		List<City> cities = new ArrayList<City>();
		
		try {
			
			List<HotRegion> hotCitys = queryForAll();
					
			if(hotCitys != null && hotCitys.size() != 0)
			{
				for(int i = 0; i < hotCitys.size(); ++i)
				{
					HotRegion hot = hotCitys.get(i);
					City city = new City();
					city.setId(hot.getId());
					city.setCity(hot.getName());
					city.setCode(hot.getCode());
					city.setName(hot.getName());
					city.setPingyin(hot.getSpell());
					
					cities.add(city);
				}
			}
				
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return cities;
	}

}
