/*
 * Keeps a capped history of viewed Position rows. insert adds a row and then calls delete(50),
 * which trims the table once it holds more than 60 rows. getViewedHistory returns at most the last
 * 50 rows from queryForAll, reversed so the last-returned row comes first. Both treat the order of
 * queryForAll as oldest to newest.
 */
package com.norronix.db.dao.impl;

import android.util.Log;

import com.norronix.db.dao.PositionDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.model.Position;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PositionDaoImpl extends BaseDaoImpl<Position, String> implements PositionDao {
	
	public PositionDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Position.class);
	}
	
	/**
	 * Number of rows kept after a trim, and the most that getViewedHistory returns.
	 */
	private static final int DEFAULT_REMAIN_RECODE_SIZE = 50;
	
	@Override
	public void insert(Position positon) {
		try {
			create(positon);
			Log.i(this.getClass().getSimpleName(), "add viewed history");
			// Trims after each successful create, so the row count drops back to 50 once an insert
			// pushes it past 60.
			delete(DEFAULT_REMAIN_RECODE_SIZE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void deleteByPositionID(String positionID) {
		try {
			// Deletes every row whose id column matches, in case there are several.
			List<Position> positionList = queryForEq("id", positionID);
			if(positionList.size()>0){
				for(Position position : positionList){
					delete(position);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void delete(int remainSize) {
		try {
			// With remainSize 50, a count of 61 deletes the first 11 rows from queryForAll and
			// keeps 50; at 60 nothing is deleted, so trims happen in batches rather than on every
			// insert.
			if(countOf()>remainSize + 10){ // 浏览历史记录数超过remainSize+10时，仅保留最近的remainSize条
				Log.i(this.getClass().getSimpleName(), "clean up viewed history remain 20 record");
				List<Position> list = queryForAll();
				for(int i=0;i<list.size()-remainSize;i++){
					delete(list.get(i));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<Position> getViewedHistory() {
		try {
			List<Position> list = queryForAll();
			if(list.size()>DEFAULT_REMAIN_RECODE_SIZE){
				// With 53 rows, this keeps indices 3 to 52 as a view of the list, and reverse then
				// puts the last-returned row first.
				list = list.subList(list.size()-DEFAULT_REMAIN_RECODE_SIZE,list.size());
			}
			Collections.reverse(list);
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Position>();
	}
	
	@Override
	public void deleteAllViewedPositons() {
		try {
			// One raw statement clears the whole history table.
			executeRaw("delete from ts_position");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
}
