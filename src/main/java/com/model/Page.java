/*
 * Paging counters; every field is an int that stays 0 when not filled, and there are no setters.
 */
package com.model;

/**
 * 分页信息
 */
public class Page {

	private int totalPages;
	private int currentPage;
	private int pageRecords;
	private int totalRecords;

	public int getTotalPages() {
		return totalPages;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageRecords() {
		return pageRecords;
	}

	public int getTotalRecords() {
		return totalRecords;
	}
}
