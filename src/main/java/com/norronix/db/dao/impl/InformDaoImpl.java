/*
 * Stores Inform rows through ORMLite; the data class comes in through the constructor. deleteAll
 * clears the ts_inform table with raw SQL, and insertAll creates the given rows one at a time.
 * Errors are printed and swallowed.
 */
package com.norronix.db.dao.impl;

import com.norronix.db.dao.InformDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.model.db.Inform;

import java.sql.SQLException;
import java.util.List;

public class InformDaoImpl extends BaseDaoImpl<Inform, String> implements
		InformDao {
	
	public InformDaoImpl(ConnectionSource connectionSource,
			Class<Inform> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	@Override
	public List<Inform> findAll() {
		List<Inform> informs = null;
		try {
			informs = queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return informs;
	}

	@Override
	public void deleteAll() {
		try {
			// One raw statement removes every row, instead of loading each row and deleting it.
			executeRaw("delete from ts_inform");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertAll(List<Inform> informs) {
		try {
			// The first create that fails ends the loop; rows created before it stay in the table
			// and later ones are skipped.
			for (int i = 0; i < informs.size(); i++) {
				create(informs.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteInform(Inform inform) {
		try {
			delete(inform);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
