package com.norronix.db.dao;

import com.model.Position;

import java.util.List;

public interface PositionDao {
	
	/**
	 * Once the history holds more than remainSize + 10 rows, keeps only the last remainSize.
	 * deleteByPositionID removes one position instead.
	 */
	public void delete(int remainSize);

	public void insert(Position position);
	
	public List<Position> getViewedHistory();
	
	public void deleteAllViewedPositons();

    public void deleteByPositionID(String positionID);
}
