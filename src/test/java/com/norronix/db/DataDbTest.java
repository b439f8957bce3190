/*
 * Checks the region, dictionary and function DAOs against data.db, using known rows and codes.
 * Each DAO is reached through the helper that the application exposes once withDataDb has copied
 * the database in before each test.
 */
package com.norronix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.model.db.City;
import com.model.db.Region;
import com.norronix.activity.HTApplication;
import com.norronix.activity.local.Paramers;
import com.norronix.jobhunting.TestSupport;

/** The DAOs over assets/data.db, copied where SplashActivity copies it. */
@RunWith(RobolectricTestRunner.class)
public class DataDbTest {

	private OrmDateBaseHelper helper;

	@Before
	public void copyDataDb() throws Exception {
		// Runs before each test, so every DAO call reads the copied data.db.
		HTApplication app = TestSupport.withDataDb();
		helper = app.getOrmDateBaseHelper();
	}

	@Test
	public void regionsAsTheCityScreensAndLocationReadThem() {
		List<Region> cities = helper.getRegionDao().findCities();
		// 31 rows come back as cities, and 杭州市 has id 122 and code 330100.
		assertEquals(31, cities.size());
		City hz = helper.getRegionDao().findByName("杭州市");
		assertEquals("122", hz.getId());
		assertEquals("330100", hz.getCode());
		// The second argument says what the first one is: with "code", 330100 turns into the city
		// name.
		assertEquals("杭州市", helper.getRegionDao().transBetweenNameAndCode("330100", "code"));
		// Parent id 12 lists 宁波市 among its sub-cities.
		assertTrue(names(helper.getRegionDao().getSubCitiesByParentId(12)).contains("宁波市"));
		assertEquals("122", helper.getRegionDao().findById("122").getId());
	}

	@Test
	public void dictionaryAndFunctions() {
		List<Paramers> edu = helper.getDictionaryDao().findDictionaryByType("EDUCATION");
		List<Paramers> eduAll = helper.getDictionaryDao().findDictionaryIncludeUnlimitByType("EDUCATION");
		// The include-unlimit variant returns exactly one more entry than the plain list.
		assertEquals(eduAll.size() - 1, edu.size());
		// With "name", 本科 turns into code 104; with "code", 203 turns into 3-5年.
		assertEquals("104", helper.getDictionaryDao().transBetweenNameAndCode("本科", "name"));
		assertEquals("3-5年", helper.getDictionaryDao().transBetweenNameAndCode("203", "code"));
		// Looks up the id of code 401, and its children include 计算机软件.
		int it = helper.getDictionaryDao().findDictionaryByCode("401").getId();
		assertTrue(paramNames(helper.getDictionaryDao().findDictionaryByParentId(it)).contains("计算机软件"));
		// An unknown code gives null.
		assertNull(helper.getDictionaryDao().findDictionaryByCode("999"));

		// HTApplication puts "不限" first; the third entry has second-level functions
		assertEquals("不限", ((HTApplication) RuntimeEnvironment.getApplication()).getTopFunctions().get(0).getName());
		assertTrue(paramNames(helper.getFunctionDao().findChildrenByName("软件开发")).contains("Java开发工程师"));
	}

	/**
	 * Maps cities to their names, so that contains can match by name.
	 */
	private static List<String> names(List<City> cities) {
		List<String> res = new ArrayList<String>();
		for (City c : cities) {
			res.add(c.getName());
		}
		return res;
	}

	private static List<String> paramNames(List<Paramers> params) {
		List<String> res = new ArrayList<String>();
		for (Paramers p : params) {
			res.add(p.getName());
		}
		return res;
	}
}
