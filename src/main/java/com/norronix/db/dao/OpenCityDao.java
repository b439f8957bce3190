/*
 * Declares access to CityNew rows: listing and saving them, listing open provinces with or without
 * municipalities, listing child cities by parent id, and looking up a City by code or by id.
 */
package com.norronix.db.dao;

import com.model.db.City;
import com.model.db.CityNew;

import java.util.List;

public interface OpenCityDao {
    /**
     * Level names and a default parent id of -1, available to implementers and callers.
     */
    String MUNICIPALITY = "MUNICIPALITY";
    String PROVINCE = "PROVINCE";
    String CITY = "CITY";
    int DEF_PARENT_ID = -1;

    public List<CityNew> findAll();

    public void createOrUpdateRegion(CityNew city);

    /**
     * 获取所有开放的省份
     */
    public List<CityNew> findAllProvices();

    /**
     * 获取所有开放的省份,包含直辖市
     */
    public List<CityNew> findAllProvicesAndZxs();

    /**
     * @return 返回所有的下级城市
     */
    List<City> getSubCitiesByParentId(int parentId);

    /**
     * @return 通过code查询城市信息
     */
    public City findByCode(String code);

    /**
     * @return 通过id查询城市信息
     */
    public City findById(String id);
}
