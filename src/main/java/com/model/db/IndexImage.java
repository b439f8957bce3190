/*
 * ORMLite row of ts_index_image for one image: a target href, the remote imageUrl, a cityCode and
 * a localPath.
 */
package com.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norronix.db.dao.impl.ImageDaoImpl;

/**
 * 首页图片
 */
@DatabaseTable(tableName = "ts_index_image", daoClass = ImageDaoImpl.class)
public class IndexImage {

	/**
	 * generatedId makes the database assign id on insert, so a new object holds 0 until then; no
	 * getter or setter exposes it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String href;
	@DatabaseField
	private String imageUrl;
	/**
	 * Stored, but this class gives no getter for it.
	 */
	@DatabaseField
	private String cityCode;
	/**
	 * The only column with a setter, so localPath is the one value code can change after the row
	 * is filled.
	 */
	@DatabaseField
	private String localPath;

	public String getHref() {
		return href;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
