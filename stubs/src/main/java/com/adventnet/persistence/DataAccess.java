package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;

import javax.transaction.TransactionManager;

/** Stand-in for the persistence layer's DataAccess: DataObject reads and updates over the relational API, and the host's transaction manager. */
public class DataAccess
{
	private static final TransactionManager TRANSACTION_MANAGER = new TransactionManagerImpl();

	public static DataObject get(SelectQuery query) throws DataAccessException
	{
		throw new UnsupportedOperationException("pending");
	}

	/** All rows of the table that match the criteria (all rows for null). */
	public static DataObject get(String tableName, Criteria criteria) throws DataAccessException
	{
		throw new UnsupportedOperationException("pending");
	}

	public static DataObject update(DataObject dataObject) throws DataAccessException
	{
		throw new UnsupportedOperationException("pending");
	}

	public static TransactionManager getTransactionManager()
	{
		return TRANSACTION_MANAGER;
	}
}
