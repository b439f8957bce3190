/*
 * Declares storage of IndexImage rows by city code: adding one image, listing a city's images and
 * deleting them.
 */
package com.norronix.db.dao;

import com.model.db.IndexImage;

import java.util.List;

public interface ImageDao {


    public void createImage(IndexImage image);


    public List<IndexImage> findIndexImageByCityCode(String cityCode);

    public void deleteByCityCode(String cityCode);
}
