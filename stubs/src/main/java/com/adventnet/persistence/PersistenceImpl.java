package com.adventnet.persistence;

import com.adventnet.ds.query.SelectQuery;

/** Stand-in for the host's Persistence bean (defined as ZCLPersistence-NoTransaction in beans.properties): reads and updates through DataAccess, outside the caller's transaction. */
public class PersistenceImpl implements PersistenceBean
{
	@Override
	public DataObject get(SelectQuery query) throws DataAccessException
	{
		return DataAccess.get(query);
	}

	@Override
	public DataObject update(DataObject dataObject) throws DataAccessException
	{
		return DataAccess.update(dataObject);
	}
}
