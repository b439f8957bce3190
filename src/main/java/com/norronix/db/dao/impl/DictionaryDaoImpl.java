/*
 * Implements the Dictionary lookups on ORMLite's BaseDaoImpl with a String id. Each public method
 * wraps one equality query or CRUD call and logs any SQLException instead of throwing it. On
 * failure it returns null for single rows and for findAll, and an empty list for the Paramers
 * lists. The list methods map rows through dictionary2paramter, and transBetweenNameAndCode loops
 * over comma-separated parts, calling the single-row finders.
 */
package com.norronix.db.dao.impl;

import android.util.Log;

import com.norronix.activity.city.CityAdapter;
import com.norronix.activity.local.Paramers;
import com.norronix.db.dao.DictionaryDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.model.db.Dictionary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DictionaryDaoImpl extends BaseDaoImpl<Dictionary, String>
		implements DictionaryDao {
	private final String TAG = "DictionaryDaoImpl";
	/**
	 * Column names for the type and parent-id equality queries, alongside CODE and NAME from the
	 * interface.
	 */
	private final String TYPE = "type";
	private final String PARENT = "parentId";

	public DictionaryDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Dictionary.class);
	}

	/**
	 * Returns null, not an empty list, when the query fails.
	 */
	@Override
	public List<Dictionary> findAll() {
		List<Dictionary> dictionarys = null;
		try {
			dictionarys = queryForAll();
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return dictionarys;
	}

	@Override
	public void deleteDictionary(Dictionary dic) {
		try {
			delete(dic);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void createOrUpdateDictionary(Dictionary dic) {
		try {
			createOrUpdate(dic);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns the first row whose code matches, or null when none does or the query fails; any
	 * later duplicates are ignored.
	 */
	@Override
	public Dictionary findDictionaryByCode(String code) {
		Dictionary dictionary = null;
		List<Dictionary> dictionarys;
		try {
			dictionarys = queryForEq(CODE, code);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
			return dictionary;
		}
		if (dictionarys.size() > 0) {
			dictionary = dictionarys.get(0);
		}
		return dictionary;
	}

	@Override
	public Dictionary findDictionaryByName(String name) {
		Dictionary dictionary = null;
		List<Dictionary> dictionarys;
		try {
			dictionarys = queryForEq(NAME, name);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
			return dictionary;
		}
		if (dictionarys.size() > 0) {
			dictionary = dictionarys.get(0);
		}
		return dictionary;
	}

	@Override
	public List<Paramers> findDictionaryByType(String type) {
		List<Paramers> paramers = new ArrayList<Paramers>();
		try {
			List<Dictionary> dictionarys = queryForEq(TYPE, type);
			if (dictionarys != null) {
				for (Dictionary dictionary : dictionarys) {
					// && binds tighter than ||, so a row is skipped only when it is named 不限 and
					// its type is EDUCATION or PERIOD_OF_WORK; a 不限 row of any other type is kept.
					if ("EDUCATION".equals(dictionary.getType())
							&& "不限".equals(dictionary.getName()) || "PERIOD_OF_WORK".equals(dictionary.getType())
							&& "不限".equals(dictionary.getName())) {
						continue;
					}
					paramers.add(dictionary2paramter(dictionary));
				}
				return paramers;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return paramers;
	}

	@Override
	public List<Paramers> findDictionaryIncludeUnlimitByType(String type) {
		List<Paramers> paramers = new ArrayList<Paramers>();
		try {
			List<Dictionary> dictionarys = queryForEq(TYPE, type);
			if (dictionarys != null) {
				for (Dictionary dictionary : dictionarys) {
					paramers.add(dictionary2paramter(dictionary));
				}
				return paramers;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return paramers;
	}

	@Override
	public List<Paramers> findDictionaryByParentId(int parentId) {
		List<Paramers> paramers = new ArrayList<Paramers>();
		try {
			List<Dictionary> dictionarys = queryForEq(PARENT, parentId);
			if (dictionarys != null) {
				for (Dictionary dictionary : dictionarys) {
					paramers.add(dictionary2paramter(dictionary));
				}
				return paramers;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		return paramers;
	}

	@Override
	public String transBetweenNameAndCode(String in, String inType) {
		// Returns null for null input, for an inType other than "name" or "code", and when no part
		// matches.
		String out = null;
		if (in == null) {
			return out;
		}
		Dictionary dic = null;
		if("name".equals(inType)){
			// Each part is looked up alone and parts with no match are dropped, so "A,X,B" with X
			// unknown gives the codes of A and B, such as "3,7". split does not trim, so " B" is
			// searched as written.
			String[] codes = in.split(",");
			for(String str:codes){
				dic = findDictionaryByName(str);
				if(dic!=null){
					if (out == null) {
						out = Integer.toString(dic.getCode());
					} else {
						out = out.concat("," + dic.getCode());
					}
				}
			}
		}
		if("code".equals(inType)){
			String[] codes = in.split(",");
			for(String str:codes){
				// Parts go to the code-column query as strings; each found row adds its name in
				// the same comma-separated order.
				dic = findDictionaryByCode(str);
				if(dic!=null){
					if (out == null) {
						out = dic.getName();
					} else {
						out = out.concat("," + dic.getName());
					}
				}
			}
		}
		return out;
	}
	
	/**
	 * The id is the code turned to text; pinyin is set only for INDUSTRY rows and is not set for
	 * any other type.
	 */
	private Paramers dictionary2paramter(Dictionary dictionary) {
		Paramers para = new Paramers();
		para.setId(dictionary.getCode() + "");
		para.setName(dictionary.getName());
		if("INDUSTRY".equals(dictionary.getType())){
			para.setPinyin(CityAdapter.getPinYin(dictionary.getName()));
		}
		return para;
	}
}
