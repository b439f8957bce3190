/*
 * Reads and writes rows of the ts_region table through ORMLite and turns each Region row into the
 * City, Paramers or SimpleParam model the caller asks for. Raw SQL queries pass through the inner
 * RegionRowMapper, which fills a Region by matching column names. Lookups by field use queryForEq
 * or queryForId and then one of the three private converters. Every method catches SQLException
 * itself, so callers get null, an empty list or no effect instead of an exception, depending on
 * the method.
 */
package com.norronix.db.dao.impl;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.RegionDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.support.ConnectionSource;
import com.model.SimpleParam;
import com.model.db.City;
import com.model.db.Region;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends BaseDaoImpl so the inherited calls (queryForAll, delete, createOrUpdate, queryForEq,
 * queryForId, queryRaw) work on Region rows keyed by a String id.
 */
public class RegionDaoImpl extends BaseDaoImpl<Region,String> implements RegionDao {

	private final String TAG = "RegionDaoImpl";
	/**
	 * Needs an open ConnectionSource; the parent constructor builds the Region table mapping and
	 * may throw SQLException.
	 */
	public RegionDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Region.class);
	}

	@Override
	public List<Region> findAll() {
		// Stays null if queryForAll fails, so callers must handle null as well as an empty list.
		List<Region> all = null;
		try {
			all = this.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return all;
	}

	@Override
	public List<Region> findCities() {
		try {
			// Keeps ids 2 through 32 minus rows with either excluded name, then ORs in ids 2, 3,
			// 10 and 23 so those rows stay whatever their name is.
			String sql = "select * from ts_region where (id>=2 and id<=32 and name<>'\u53BF' and name<>'\u5E02\u8F96\u533A') "
					+ "or id=2 or id =3 or id =10 or id =23";
			// A raw query yields String columns, so RegionRowMapper builds each Region instead of
			// the DAO's own mapping.
			GenericRawResults<Region> rawResults = queryRaw(sql, new RegionRowMapper());
			Iterator<Region> iterator = rawResults.iterator();
			List<Region> res = new ArrayList<Region>();
			while(iterator.hasNext()){
				Region region = iterator.next();
				res.add(region);
			}
			return res;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询所有省份,排除直辖市
	 */
	@Override
	public List<SimpleParam> findProvincesExcludeZxs() {
		try {
			// Same id range and name filter as findCities, but ids 2, 3, 10 and 23 are removed
			// here; findAllZxs returns exactly those ids.
			String sql = "select * from ts_region where id>=2 and id<=32 and name<>'\u53BF' and name<>'\u5E02\u8F96\u533A' and id != 2 "
					+ "and id !=3 and id !=10 and id !=23";
			GenericRawResults<Region> rawResults = queryRaw(sql, new RegionRowMapper());
			Iterator<Region> iterator = rawResults.iterator();
			List<SimpleParam> res = new ArrayList<SimpleParam>();
			while(iterator.hasNext()){
				Region region = iterator.next();
				res.add(region2SimpleParam(region));
			}
			return res;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<SimpleParam> findAllZxs() {
		try {
			String sql = "select * from ts_region where id=2 or id =3 or id =10 or id =23";
			GenericRawResults<Region> rawResults = queryRaw(sql, new RegionRowMapper());
			Iterator<Region> iterator = rawResults.iterator();
			List<SimpleParam> res = new ArrayList<SimpleParam>();
			while(iterator.hasNext()){
				Region region = iterator.next();
				res.add(region2SimpleParam(region));
			}
			return res;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void deleteRegion(Region region) {
		try {
			this.delete(region);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createOrUpdateRegion(Region region) {
		try {
			this.createOrUpdate(region);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<City> findAllCities() {
		List<City> result = null;
		try {
			// The type column is compared with the literal CITY, the same text RegionRowMapper
			// stores through setType.
			String sql = "select * from ts_region where type='CITY'";
			GenericRawResults<Region> rawResults = queryRaw(sql, new RegionRowMapper());
			Iterator<Region> iterator = rawResults.iterator();
			result = new ArrayList<City>();
			while(iterator.hasNext()){
				// Commas wrap both the list and the id so only whole ids match: id 21 builds
				// ",21,", which is not found, while 217 builds ",217,", which is.
				Region city = iterator.next();
				// regions 217, 269 and 377 are left out
				boolean isSpecial = ",217,269,377,".indexOf("," + city.getId() + ",") > -1;
                if(!isSpecial){
                	result.add(region2city(city));
                }
			}
			return result;
		} catch (SQLException e) {
			// queryRaw throws before the list is created, so on failure result is still null here.
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	@Override
	public List<Paramers> getCityParamer() {
		List<Paramers> result = null;
		try {
			// Same query and exclusions as findAllCities; only the converter differs, so each
			// Paramers carries the region code as its id.
			String sql = "select * from ts_region where type='CITY'";
			GenericRawResults<Region> rawResults = queryRaw(sql, new RegionRowMapper());
			Iterator<Region> iterator = rawResults.iterator();
			result = new ArrayList<Paramers>();
			
			while(iterator.hasNext()){
				Region city = iterator.next();
				// regions 217, 269 and 377 are left out
				boolean isSpecial = ",217,269,377,".indexOf("," + city.getId() + ",") > -1;
				if(!isSpecial){
					result.add(region2paramter(city));
				}
			}
			
			return result;
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	@Override
	public SimpleParam findSimpleParamByCode(String code) {
		SimpleParam res = null;
		try {
			// Exactly one match is required; no row and several rows with the same code both give
			// null.
			List<Region> regions = this.queryForEq("code", code);
			if(regions != null && regions.size() == 1){
				res = region2SimpleParam(regions.get(0));
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}

	@Override
	public City findByCode(String code) {
		City res = null;
		try {
			List<Region> regions = this.queryForEq("code", code);
			if(regions != null && regions.size() == 1){
				res = region2city(regions.get(0));
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}

	@Override
	public City findByName(String name) {
		City res = null;
		try {
			// Names follow the same single-match rule, so a name shared by two regions yields null
			// and transBetweenNameAndCode drops it.
			List<Region> regions = this.queryForEq("name", name);
			if(regions != null && regions.size() == 1){
				res = region2city(regions.get(0));
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}

	@Override
	public City findById(String id) {
		City res = null;
		try {
			// queryForId searches the String primary key and returns null when no row has it.
			Region region = this.queryForId(id);
			if(region != null){
				res = region2city(region);
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}

	@Override
	public List<Paramers> getCityByParentId(int parentId) {
		// The list exists before the query, so both a failure and a parent with no children return
		// an empty list, never null.
		List<Paramers> res = new ArrayList<Paramers>();
		try {
			List<Region> regions = this.queryForEq("parentId", parentId);
			if(regions != null && regions.size() > 0){
				for(Region r : regions){
					res.add(region2paramter(r));
				}
				return res;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}

	@Override
	public List<City> getSubCitiesByParentId(int parentId) {
		List<City> res = new ArrayList<City>();
		try {
			List<Region> regions = this.queryForEq("parentId", parentId);
			if(regions != null && regions.size() > 0){
				for(Region r : regions){
					res.add(region2city(r));
				}
				return res;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}
	
	@Override
	public List<SimpleParam> getSubSimpleParamsByParentId(int parentId) {
		List<SimpleParam> res = new ArrayList<SimpleParam>();
		try {
			List<Region> regions = this.queryForEq("parentId", parentId);
			if(regions != null && regions.size() > 0){
				for(Region r : regions){
					res.add(region2SimpleParam(r));
				}
				return res;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}

	/**
	 * Converts a comma-separated list either way: inType "name" maps each trimmed name to its
	 * code, "code" maps each code to its name. Entries without a single match are skipped, so "A,
	 * B, X" with X unknown yields "codeA,codeB". Null input, any other inType or no matches at all
	 * give null.
	 */
	@Override
	public String transBetweenNameAndCode(String in,String inType) {
		String res = null;
		if(in != null){
			if("name".equals(inType)){
				String names[] = in.split(",");
				for (String string : names) {
					City region = this.findByName(string.trim());
					if(region != null){
						if(res == null){
							res = region.getCode();
						}else{
							res = res.concat("," + region.getCode());
						}
					}
				}
			}
			if("code".equals(inType)){
				String codes[] = in.split(",");
				for (String string : codes) {
					City region = this.findByCode(string.trim());
					if(region != null){
						if(res == null){
							res = region.getName();
						}else{
							res = res.concat("," + region.getName());
						}
					}
				}
			}
		}
		return res;
	}
	
	@SuppressLint("DefaultLocale")
	private City region2city(Region region){
		City res = new City();
		res.setId(region.getId());
		res.setCode(region.getCode());
		res.setCity(region.getName());
		res.setName(region.getName());
		// toLowerCase uses the default locale, which the SuppressLint annotation allows; getSpell
		// must not be null here.
		res.setPingyin(region.getSpell().toLowerCase());
		return res;
	}
	
	@SuppressLint("DefaultLocale")
	private Paramers region2paramter(Region region){
		Paramers param = new Paramers();
		//城市是用数据码,自定义码
		param.setId(region.getCode());
		param.setName(region.getName());
		param.setPinyin(region.getSpell().toLowerCase());
		return param;
	}
	
	@SuppressLint("DefaultLocale")
	private SimpleParam region2SimpleParam(Region region){
		SimpleParam param = new SimpleParam();
		param.setId(region.getId());
		param.setCode(region.getCode());
		param.setName(region.getName());
		// Concatenating with an empty string turns the numeric parent id into text, so 5 becomes
		// "5".
		param.setParentId(region.getParentId() + "");
		return param;
	}
	
	/**
	 * Matches each column name case-insensitively to a Region setter; columns with other names are
	 * ignored and fields with no matching column keep their defaults.
	 */
	class RegionRowMapper implements RawRowMapper<Region>{
		@Override
		public Region mapRow(String[] columnNames, String[] resultColumns)
				throws SQLException {
			Region region = new Region();
			for (int i = 0; i < columnNames.length; i++) {
				if("id".equalsIgnoreCase(columnNames[i])){
					region.setId(resultColumns[i]);
				}
				if("code".equalsIgnoreCase(columnNames[i])){
					region.setCode(resultColumns[i]);
				}
				if("name".equalsIgnoreCase(columnNames[i])){
					region.setName(resultColumns[i]);
				}
				if("parentId".equalsIgnoreCase(columnNames[i])){
					// parentId is the only column parsed as a number; a null or non-numeric cell
					// throws NumberFormatException, which the callers' SQLException handlers do
					// not catch.
					region.setParentId(Integer.parseInt(resultColumns[i]));
				}
				if("level".equalsIgnoreCase(columnNames[i])){
					region.setLevel(resultColumns[i]);
				}
				if("sequence".equalsIgnoreCase(columnNames[i])){
					region.setSequence(resultColumns[i]);
				}
				if("spell".equalsIgnoreCase(columnNames[i])){
					region.setSpell(resultColumns[i]);
				}
				if("ab".equalsIgnoreCase(columnNames[i])){
					region.setAb(resultColumns[i]);
				}
				if("type".equalsIgnoreCase(columnNames[i])){
					region.setType(resultColumns[i]);
				}
			}
			return region;
		}
	}

	@Override
	public Region findRegionByCode(String code) {
		try {
			List<Region> regions = this.queryForEq("code", code);
			if(regions != null && regions.size() == 1){
				return regions.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
