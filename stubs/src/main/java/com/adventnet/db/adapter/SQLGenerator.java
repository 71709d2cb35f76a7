package com.adventnet.db.adapter;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.UpdateQuery;

import java.util.List;
import java.util.Map;

/** Stand-in for the persistence layer's SQL generator: SQL text from queries; the database kinds' subclasses give identifier quoting and their dialect. */
public abstract class SQLGenerator
{
	/** The identifier in the database's quotes. */
	protected abstract String quote(String identifier);

	public String getDBSpecificTableName(String tableName)
	{
		return quote(tableName);
	}

	public String getDBSpecificColumnName(String columnName)
	{
		return quote(columnName);
	}

	protected String getConstraintName(String constraintName)
	{
		return quote(constraintName);
	}

	/** SELECT ... for a select query, (SELECT ...) UNION (SELECT ...) for a union. */
	public String getSQLForSelect(Query query) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	/** INSERT INTO t (c1, c2) VALUES (v1, v2); a PREPARED_STMT_CONST value is written as ?. */
	public String getSQLForInsert(String tableName, Map<Column, Object> values) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	public String getSQLForUpdate(UpdateQuery query) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	public String getSQLForUpdate(String tableName, Map<Column, Object> values, Criteria criteria) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	public String getSQLForDelete(DeleteQuery query) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	public String getSQLForDelete(String tableName, Criteria criteria) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	/** c1=v1, c2=v2 (no SET keyword): the same fragment the UPDATE statements hold for these columns. */
	public String formSetClauseForUpdate(String tableName, Map<Column, Object> newValues) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	/** The WHERE condition of a DELETE for the criteria. */
	public String formCriteriaForDelete(Criteria criteria) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}

	protected String getOrderByClause(List<SortColumn> sortColumns, List<Column> selectColumns) throws QueryConstructionException
	{
		throw new UnsupportedOperationException("pending");
	}
}
