/*
 * Declares access to Region rows: listing, saving and deleting them, listing cities, provinces and
 * municipalities as City, SimpleParam or Paramers, finding children by parent id, and converting
 * between names and codes.
 */
package com.norronix.db.dao;

import com.norronix.activity.local.Paramers;
import com.model.SimpleParam;
import com.model.db.City;
import com.model.db.Region;

import java.util.List;

public interface RegionDao {
	/**
	 * Column names for equality lookups on Region rows.
	 */
	public final static String CODE = "code";
	public final static String NAME = "name";

	public List<Region> findAll();
	/**
	 * @return 获取所有城市
	 */
	public List<City> findAllCities();

	public void deleteRegion(Region region);

	public void createOrUpdateRegion(Region region);

	public Region findRegionByCode(String code);
	
	/**
	 * @return 返回所有的下级城市
	 */
	List<City> getSubCitiesByParentId(int parentId);

	public List<Region> findCities();
	
	public List<SimpleParam> findProvincesExcludeZxs();
	
	/**
	 * 地址选择类
	 */
	public List<Paramers> getCityParamer();

	public SimpleParam findSimpleParamByCode(String code);
	
	public List<SimpleParam> getSubSimpleParamsByParentId(int parentId);
	
	public List<SimpleParam> findAllZxs();
	

	/**
	 * 名称与编码之间的转码
	 */
	public String transBetweenNameAndCode(String in,String inType);
	public List<Paramers> getCityByParentId(int parentId);


    /**
     * 通过code查询城市信息
     */
    public City findByCode(String code);

    /**
     * 通过id查询城市信息
     */
    public City findById(String id);

    /**
     * Looks up a City by name; the other single-City lookups take a code or an id.
     */
    public City findByName(String name);
}
