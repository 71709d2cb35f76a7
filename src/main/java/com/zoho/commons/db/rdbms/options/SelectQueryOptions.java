/*
 * Narrows the return type of the chained setters to SelectQueryOptions so calls chain without
 * casts at the call site; each cast holds because the parent setter returns this object.
 */
package com.zoho.commons.db.rdbms.options;

import com.zoho.commons.db.rdbms.DataSource;

public class SelectQueryOptions extends ReadQueryOptions {

	@Override
	public SelectQueryOptions setDataSource(DataSource dataSource) {
		return (SelectQueryOptions) super.setDataSource(dataSource);
	}

	@Override
	public SelectQueryOptions addStraightJoin() {
		return (SelectQueryOptions) super.addStraightJoin();
	}

	@Override
	public SelectQueryOptions setLockType(LockType lockType) {
		return (SelectQueryOptions) super.setLockType(lockType);
	}


}
