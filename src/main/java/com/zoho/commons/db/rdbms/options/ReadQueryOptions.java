/*
 * Holds read-query settings (row lock type, data source and a straight-join flag) with defaults of
 * no lock, the master source and off; each setter returns this object so calls can be chained.
 */
package com.zoho.commons.db.rdbms.options;

import com.zoho.commons.db.rdbms.DataSource;

public abstract class ReadQueryOptions extends QueryOptions {

	private LockType lockType = LockType.NONE;

	private DataSource dataSource = DataSource._MASTER;

	private boolean straightJoin = false;

	public LockType getLockType() {
		return lockType;
	}

	public ReadQueryOptions setLockType(LockType lockType) {
		this.lockType = lockType;
		return this;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public ReadQueryOptions setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		return this;
	}

	public boolean hasStraightJoin() {
		return straightJoin;
	}

	/**
	 * Once set, the straight-join flag cannot be cleared through this class.
	 */
	public ReadQueryOptions addStraightJoin() {
		this.straightJoin = true;
		return this;
	}


}
