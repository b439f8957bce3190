/*
 * Declares listing, deleting and saving HotRegion rows, plus lookups that return a City for a code
 * or for an id passed as a String.
 */
package com.norronix.db.dao;

import com.model.db.City;
import com.model.db.HotRegion;

import java.util.List;

public interface HotRegionDao {

    public List<HotRegion> findAll();

    public void deleteHotRegion(HotRegion hotRegion);

    public void createOrUpdateRegion(HotRegion hotRegion);

    /**
     * @return 获取全部热门城市
     */
    public List<City> findAllHotCities();

    public City findByCode(String code);

    public City findById(String id);
}
