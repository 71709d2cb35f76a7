package com.adventnet.persistence;

import com.adventnet.ds.query.SelectQuery;

/** Stand-in for the persistence layer's Persistence bean interface: DataObject reads and updates. */
public interface Persistence
{
	DataObject get(SelectQuery query) throws DataAccessException;

	DataObject update(DataObject dataObject) throws DataAccessException;
}
