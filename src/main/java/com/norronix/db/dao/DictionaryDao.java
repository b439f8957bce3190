/*
 * Declares reads and writes on Dictionary rows: single lookups by code or name, lists by type or
 * parent id returned as Paramers, and conversion of comma-separated names to codes and back.
 */
package com.norronix.db.dao;

import com.norronix.activity.local.Paramers;
import com.model.db.Dictionary;

import java.util.List;

public interface DictionaryDao {
	/**
	 * Column names for equality lookups; their values are the same strings that the implementation
	 * of transBetweenNameAndCode accepts as inType.
	 */
	public final static String CODE = "code";
	public final static String NAME = "name";

	public List<Dictionary> findAll();

	public void deleteDictionary(Dictionary dic);

	public void createOrUpdateDictionary(Dictionary dic);

	public Dictionary findDictionaryByCode(String code);

	public Dictionary findDictionaryByName(String name);
	
	/**
	 * 根据类型查询字典表（去除不限）
	 */
	public List<Paramers> findDictionaryByType(String type);
	
	/**
	 * 根据类型查询字典表（不去除不限）
	 */
	public List<Paramers> findDictionaryIncludeUnlimitByType(String type);
	
	/**
	 * 根据父节点ID查询子节点
	 */
	public List<Paramers> findDictionaryByParentId(int parentId);
	
	/**
	 * 名称与编码之间的转码
	 */
	public String transBetweenNameAndCode(String in,String inType);
}
