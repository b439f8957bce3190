/*
 * Declares reads and writes on Function rows: single lookups by code or name, child lists by name
 * or parent id returned as Paramers or SimpleParam, listings of whole sets, and conversion between
 * names and codes.
 */
package com.norronix.db.dao;

import com.norronix.activity.local.Paramers;
import com.norronix.activity.search.SearchParamer;
import com.model.SimpleParam;
import com.model.db.Function;

import java.util.List;

public interface FunctionDao {
	/**
	 * Column names for equality lookups on Function rows.
	 */
	public final static String CODE = "code";
	public final static String NAME = "name";

	public List<Function> findAll();

	public void deleteFuction(Function function);

	public void createOrUpdateFuction(Function function);

	public Function findFunctionByCode(String code);

	public Function findFunctionByName(String name);
	
	/**
	 * 查找所有子节点
	 */
	public List<Paramers> findChildrenByName(String classIfyName);
	
	/**
	 * 根据父节点ID查询子节点
	 */
	public List<Paramers> findChildrenByParentId(int parentId);
	
	/**
	 * Returns one entry by code as a SimpleParam rather than as a Function.
	 */
	public SimpleParam findSimpleParamByCode(String code);
	
	public List<SimpleParam> findSubSimpleParamByParentId(int parentId);
	
	/**
	 * 返回所有分类法
	 */
	public List<Paramers> getCLASSIFY();
	
	/**
	 * 返回所有首层分类法
	 */
	public List<Paramers> getSubCLASSIFY();
	
	/**
	 * 返回所有分类法
	 */
	public List<Paramers> getAll();
	
	/**
	 * 名称与编码之间的转码
	 */
	public String transBetweenNameAndCode(String in,String inType);
	
	public List<Function> getFsClassIfy();
	
	public List<SimpleParam> getFsSimpleParamy();

	List<Paramers> getSameLeve(SearchParamer searchParamer);

}
