package com.adventnet.ds.query;

import java.util.Map;

/** Stand-in for the persistence layer's update query: one table, column values and criteria. */
public interface UpdateQuery extends Query
{
	String getTableName();

	/** The live column-to-value map, in the order the columns were set. */
	Map<Column, Object> getUpdateColumns();

	void setUpdateColumn(String columnName, Object value);

	Criteria getCriteria();

	void setCriteria(Criteria criteria);
}
