/*
 * ORMLite row of ts_inform. No column has a setter, so rows are filled only by reflection, from a
 * reply or by ORMLite reading the table.
 */
package com.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.InformDaoImpl;

/**
 * 公告
 */
@DatabaseTable(tableName = "ts_inform", daoClass = InformDaoImpl.class)
public class Inform {

	/**
	 * Int primary key supplied with the data, not generated, so a second row with the same id
	 * refers to the first.
	 */
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String introduction;
	@DatabaseField
	private String publishTime;
	@DatabaseField
	private String imageUrl;
	@DatabaseField
	private String url;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
