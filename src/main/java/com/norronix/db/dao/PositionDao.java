package com.norronix.db.dao;

import com.model.Position;

import java.util.List;

public interface PositionDao {
	
	/**
	 * Deletes by an int id. deleteByPositionID instead takes the String positionID.
	 */
	public void delete(int id);

	public void insert(Position position);
	
	public List<Position> getViewedHistory();
	
	public void deleteAllViewedPositons();

    public void deleteByPositionID(String positionID);
}
