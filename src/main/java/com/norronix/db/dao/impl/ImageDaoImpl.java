/*
 * Stores IndexImage rows and finds or removes them by the cityCode column. deleteByCityCode first
 * queries that column and then deletes the matched rows as one collection. Errors are printed and
 * swallowed.
 */
package com.norronix.db.dao.impl;

import com.norronix.db.dao.ImageDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.model.db.IndexImage;

import java.sql.SQLException;
import java.util.List;

public class ImageDaoImpl extends BaseDaoImpl<IndexImage, String> implements
		ImageDao {

	public ImageDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, IndexImage.class);
	}

	@Override
	public List<IndexImage> findIndexImageByCityCode(String cityCode) {
		// Stays null if the query fails, which deleteByCityCode treats as nothing to delete.
		List<IndexImage> list = null;
		try {
			list = queryForEq("cityCode", cityCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return list;
	}

	@Override
	public void deleteByCityCode(String cityCode) {
		List<IndexImage> indexImages = findIndexImageByCityCode(cityCode);
		if (indexImages!=null) {
			try {
				delete(indexImages);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void createImage(IndexImage indexImage) {
		try {
			create(indexImage);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
