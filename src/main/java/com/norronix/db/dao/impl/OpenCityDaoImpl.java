/*
 * Reads CityNew rows through ORMLite. The raw entities are returned by findAll and the province
 * lists. Lookups by code, id and parent return City objects built by cityNew2city. Errors are
 * logged or printed and swallowed, so a failed query yields null.
 */
package com.norronix.db.dao.impl;

import android.util.Log;

import com.norronix.db.dao.OpenCityDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.model.db.City;
import com.model.db.CityNew;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OpenCityDaoImpl extends BaseDaoImpl<CityNew, String> implements
		OpenCityDao {
	private final String TAG = OpenCityDaoImpl.class.getSimpleName();
	
	public OpenCityDaoImpl(ConnectionSource connectionSource,
			Class<CityNew> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	@Override
	public List<CityNew> findAll() {		
		List<CityNew> res = null;
		try {
			res = queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void createOrUpdateRegion(CityNew cityNew) {
		try
		{
			createOrUpdate(cityNew);
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public List<CityNew> findAllProvices() {
		List<CityNew> cityNews = null;
		try
		{
			cityNews = queryForEq("type", "PROVINCE");
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
		}
		
		return cityNews;
	}

	@Override
	public List<City> getSubCitiesByParentId(int parentId) {
		// Stays null when there are no children or the query fails, so callers get null rather
		// than an empty list.
		List<City> res = null;
		List<CityNew> cityNews;
		try {
			cityNews = queryForEq("parentId", parentId);
			if(cityNews != null && cityNews.size() > 0)
			{
				res = cityNews2citys(cityNews);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Copies only the id (as a string), code and name; other City fields stay unset.
	 */
	private City cityNew2city(CityNew cityNew)
	{
		City city = new City();
		city.setId(cityNew.getId() + "");
		city.setCode(cityNew.getCode());
		city.setName(cityNew.getName());
		return city;
	}
	
	private List<City> cityNews2citys(List<CityNew> cityNews)
	{
		if(cityNews == null)
		{
			return null;
		}
		
		int size = cityNews.size();
		
		List<City> citys = new ArrayList<City>();
		
		for(int i = 0; i < size; ++i)
		{
			City city = cityNew2city(cityNews.get(i));
			citys.add(city);
		}
		
		return citys;
	}

	@Override
	public City findByCode(String code) {
		City res = null;
		List<CityNew> cityNews;
		try {
			cityNews = queryForEq("code", code);
			
			// Converts only when exactly one row has the code; zero or several matches return
			// null.
			if(cityNews != null && cityNews.size() == 1)
			{
				res = cityNew2city(cityNews.get(0));
			}				
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public List<CityNew> findAllProvicesAndZxs() {
		List<CityNew> cityNews = null;
		try
		{
			// Municipalities come first and provinces are appended after them. If the second query
			// fails, the municipality list is returned on its own.
			cityNews = queryForEq("type", "MUNICIPALITY");
			List<CityNew> provinces = queryForEq("type", "PROVINCE");
			if(provinces != null)
			{
				if(cityNews == null)
				{
					cityNews = new ArrayList<CityNew>();
				}
				cityNews.addAll(provinces);
			}
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
		}
		return cityNews;
	}	
	
	@Override
	public City findById(String id) {
		City res = null;
		try {
			CityNew cityNew = queryForId(id);
			if(cityNew != null)
			{
				res = cityNew2city(cityNew);
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

}
