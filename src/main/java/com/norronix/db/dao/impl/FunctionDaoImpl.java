/*
 * Reads and writes Function rows through ORMLite and turns them into the two view models, Paramers
 * and SimpleParam. Most lookups filter on one column (code, name, type or parentId) with
 * queryForEq. The two CLASSIFY-or-INDUSTRIES queries instead run raw SQL against ts_function and
 * rebuild each row with the inner FunctionRowMapper. SQLExceptions are logged or printed and then
 * swallowed, so callers get null or an empty list instead of an exception. findChildrenByName and
 * transBetweenNameAndCode build on the single-row lookups, and the private helpers at the end do
 * each conversion to Paramers or SimpleParam.
 */
package com.norronix.db.dao.impl;

import android.util.Log;

import com.norronix.activity.city.CityAdapter;
import com.norronix.activity.local.Paramers;
import com.norronix.activity.search.SearchParamer;
import com.norronix.db.dao.FunctionDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.support.ConnectionSource;
import com.model.SimpleParam;
import com.model.db.Function;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FunctionDaoImpl extends BaseDaoImpl<Function, String> implements
		FunctionDao {
	private final String TAG = FunctionDaoImpl.class.getSimpleName();

	public FunctionDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Function.class);
	}

	
	@Override
	public List<Function> findAll() {
		// Stays null when the query fails, so callers such as getAll must null-check the result.
		List<Function> allFunctions = null;
		try
		{
			allFunctions = queryForAll();
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
		}
		return allFunctions;
	}

	@Override
	public void deleteFuction(Function function) {
		try
		{
			delete(function);
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
		}		
	}

	/**
	 * Errors are only logged, so the caller cannot tell whether the row was written.
	 */
	@Override
	public void createOrUpdateFuction(Function function) {
		try
		{
			createOrUpdate(function);
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public Function findFunctionByCode(String code) {
		Function function = null;
		List<Function> functions = null;
		try
		{
			// Several rows may share a code; only the first one returned is used, and a miss
			// returns null.
			functions = queryForEq("code", code);
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
			// A query error returns null, the same value as when no row matches.
			return function;
		}
		
		if(functions.size() > 0)
		{
			function = functions.get(0);
		}
		
		return function;
	}

	@Override
	public Function findFunctionByName(String name) {
		Function function = null;
		List<Function> functions = null;
		try
		{
			// Same pattern as findFunctionByCode, matched on the name column instead.
			functions = queryForEq("name", name);
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
			return function;
		}
		
		if(functions.size() > 0)
		{
			function = functions.get(0);
		}
		
		return function;
	}

	@Override
	public List<Paramers> getAll() {
		List<Paramers> paramerList = new ArrayList<Paramers>();
		List<Function> allFunctions = findAll();
		// findAll yields null after a query error; the loop is then skipped and an empty list is
		// returned.
		if(allFunctions!=null){
			for(Function func:allFunctions){
				paramerList.add(function2paramter(func));
			}
		}
		return paramerList;
	}

	@Override
	public List<Paramers> getCLASSIFY() {
		List<Paramers> paramerList = new ArrayList<Paramers>();
		try {
			List<Function> funcList = queryForEq("type", "CLASSIFY");
			if(funcList!=null){
				for(Function func:funcList){
					paramerList.add(function2paramter(func));
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return paramerList;
	}

	@Override
	public List<Paramers> getSubCLASSIFY() {
		List<Paramers> paramerList = new ArrayList<Paramers>();
		try {
			List<Function> funcList = queryForEq("type", "SUB_CLASSIFY");
			if(funcList!=null){
				for(Function func:funcList){
					paramerList.add(function2paramter(func));
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return paramerList;
	}

	@Override
	public List<Function> getFsClassIfy() {
		List<Function> funcList = new ArrayList<Function>();
		// Raw SQL returns each row as strings, so FunctionRowMapper rebuilds the Function from
		// them.
		String sql = "select * from ts_function where type='CLASSIFY' or type='INDUSTRIES' ";
		try {
			GenericRawResults<Function> results = queryRaw(sql, new FunctionRowMapper());
			Iterator<Function> iterator = results.iterator();
			while(iterator.hasNext()){
				Function func = iterator.next();
				funcList.add(func);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return funcList;
	}

	/**
	 * Builds a Function from one raw row by matching column names case-insensitively, so the
	 * column order of select * does not matter and unknown columns are ignored. id and parentId
	 * are parsed as int; the other fields are copied as strings.
	 */
	class FunctionRowMapper implements RawRowMapper<Function>{
		@Override
		public Function mapRow(String[] columnNames, String[] resultColumns)
				throws SQLException {
			Function func = new Function();
			for(int i=0;i<columnNames.length;i++){
				if("id".equalsIgnoreCase(columnNames[i]))func.setId(Integer.parseInt(resultColumns[i]));
				if("parentId".equalsIgnoreCase(columnNames[i]))func.setParentId(Integer.parseInt(resultColumns[i]));
				if("code".equalsIgnoreCase(columnNames[i]))func.setCode(resultColumns[i]);
				if("name".equalsIgnoreCase(columnNames[i]))func.setName(resultColumns[i]);
				if("sortNumber".equalsIgnoreCase(columnNames[i]))func.setSortNumber(resultColumns[i]);
				if("updateTime".equalsIgnoreCase(columnNames[i]))func.setUpdateTime(resultColumns[i]);
				if("type".equalsIgnoreCase(columnNames[i]))func.setType(resultColumns[i]);
				if("status".equalsIgnoreCase(columnNames[i]))func.setStatus(resultColumns[i]);
			}			
			return func;
		}		
	};
	
	@Override
	public List<SimpleParam> getFsSimpleParamy() {
		List<SimpleParam> simpleParams = new ArrayList<SimpleParam>();
		String sql = "select * from ts_function where type='CLASSIFY' or type='INDUSTRIES' ";
		try {
			GenericRawResults<Function> results = queryRaw(sql, new FunctionRowMapper());
			Iterator<Function> iterator = results.iterator();
			while(iterator.hasNext()){
				Function func = iterator.next();
				simpleParams.add(function2SimpleParam(func));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return simpleParams;
	}

	@Override
	public List<SimpleParam> findSubSimpleParamByParentId(int parentId) {
		List<SimpleParam> simpleParams = new ArrayList<SimpleParam>();
		try {
			List<Function> funcList = queryForEq("parentId", parentId);
			if(funcList!=null){
				for(Function func:funcList){
					// Rows whose name is exactly this literal are left out of the result.
					if(!"全部".equals(func.getName())){
						simpleParams.add(function2SimpleParam(func));
					}
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return simpleParams;
	}

	@Override
	public SimpleParam findSimpleParamByCode(String code) {
		SimpleParam simpleParam = null;
		List<Function> functions = null;
		try
		{
			functions = queryForEq("code", code);
		}
		catch (SQLException e)
		{
			Log.e(TAG, e.getMessage());
			return simpleParam;
		}
		
		Function function = null;
		if(functions.size() > 0)
		{
			function = functions.get(0);
		}
		// With no match, function stays null and function2SimpleParam returns null.
		simpleParam = function2SimpleParam(function);
		return simpleParam;
	}

	@Override
	public List<Paramers> getSameLeve(SearchParamer searchParamer) {
		List<Paramers> paramerList = new ArrayList<Paramers>();
		// Without a parent id there is no level to search, so an empty list is returned without a
		// query.
		if(searchParamer==null || searchParamer.getParentId()==null)return paramerList;
		
		 List<Function> funcs;
		try {
			funcs = queryForEq("parentId", searchParamer.getParentId());
			if(funcs!=null){
				for(Function func:funcs){
					paramerList.add(function2paramter(func));
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return paramerList;
	}

	@Override
	public List<Paramers> findChildrenByName(String name) {
		List<Paramers> paramList = new ArrayList<Paramers>();
		
		// Resolves the name to its first matching row, then lists that row's children by its id;
		// an unknown name yields an empty list.
		Function parent = findFunctionByName(name);
		if(parent==null)return paramList;

		int parentId = parent.getId();
		return findChildrenByParentId(parentId);
	}

	@Override
	public List<Paramers> findChildrenByParentId(int parentId) {
		List<Paramers> paramList = new ArrayList<Paramers>();
		try {
			List<Function> funcList = queryForEq("parentId", parentId);
			if(funcList!=null){
				for(Function func:funcList){
					if(!"全部".equals(func.getName())){
						paramList.add(function2paramter(func));
					}
				}
			}			
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
			return paramList;
		}
	   return paramList;
	}

	/**
	 * Example: with inType "name" and in "A,B", where only A exists and has code 10, the result is
	 * "10". Parts that match nothing are dropped, so the output can have fewer entries than the
	 * input. The result is null when in is null, when inType is neither "name" nor "code", or when
	 * no part matches.
	 */
	@Override
	public String transBetweenNameAndCode(String in,String inType) {
		String out=null;
		if(in!=null){
			if("name".equals(inType)){
				for(String s:in.split(",")){
					Function f = findFunctionByName(s);
					if(f!=null){
						if(out==null)out=f.getCode();
						else out=out.concat(","+f.getCode());
					}
				}
			}
			if("code".equals(inType)){
				for(String s:in.split(",")){
					Function f = findFunctionByCode(s);
					if(f!=null){
						if(out==null)out=f.getName();
						else out=out.concat(","+f.getName());
					}
				}
			}
		}
		return out;
	}
	
	private Paramers function2paramter(Function func){
		Paramers p = new Paramers();
		// The code, not the numeric id, becomes the Paramers id; concatenating with "" makes it a
		// String.
		p.setId(func.getCode()+"");
		p.setName(func.getName());
		// Pinyin and abbreviation are derived from the name through CityAdapter helpers.
		p.setPinyin(CityAdapter.getPinYin(func.getName()));
		p.setAbbreviation(CityAdapter.converterToFirstSpell(func.getName()));
		return p;
	}
	
	private SimpleParam function2SimpleParam(Function func){
		SimpleParam p = null;
		// A null Function maps to null, which findSimpleParamByCode relies on when no row matches.
		if(func!=null){
			p = new SimpleParam();
			p.setId(func.getId()+"");
			p.setCode(func.getCode());
			p.setName(func.getName());
			// parentId is an int on Function, so it is concatenated into a String here.
			p.setParentId(""+func.getParentId());
			p.setType(func.getType());
		}
		return p;
	}
}
