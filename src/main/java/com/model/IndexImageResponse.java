/*
 * Pairs a noticeId with a list of IndexImage rows; the list is whatever was set and may be null.
 */
package com.model;

import com.model.db.IndexImage;
import java.util.List;

public class IndexImageResponse {

	private String noticeId;
	private List<IndexImage> images;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public List<IndexImage> getImages() {
		return images;
	}

	public void setImages(List<IndexImage> images) {
		this.images = images;
	}
}
