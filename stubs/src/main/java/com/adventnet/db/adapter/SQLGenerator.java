/*
 * Builds SQL text from the query objects by passing each statement through the column, criteria
 * and value helpers, which recurse into AND-joined criteria, functions, operations and aggregates.
 * PREPARED_STMT_CONST is written as ?. When getSQLForSelect is given a values list, each plain
 * value is appended to it in order and written as ?; the other statements pass null, so they write
 * numbers and booleans as they are and strings as literals with doubled single quotes. Subclasses
 * supply quote, and a DELETE with joins throws QueryConstructionException unless a subclass
 * overrides it.
 */
package com.adventnet.db.adapter;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.Function;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Operation;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UnionQuery;
import com.adventnet.ds.query.UpdateQuery;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/** Stand-in for the persistence layer's SQL generator: SQL text from queries, plain values as escaped literals, PREPARED_STMT_CONST as ?; the database kinds' subclasses give identifier quoting and their dialect. */
public abstract class SQLGenerator
{
	private static final String[] AGGREGATES = {null, "DISTINCT", "COUNT", "MIN", "MAX", "SUM", "AVG"};
	private static final String[] COMPARATORS = {"=", "<>", ">", ">=", "<", "<=", " LIKE ", " IN "};
	private static final String[] OPERATORS = {"+", "-", "*", "/", "%"};

	/** The identifier in the database's quotes. */
	protected abstract String quote(String identifier);

	/** The string as an SQL string literal. */
	protected String quoteString(String value)
	{
		return "'" + value.replace("'", "''") + "'";
	}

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
		return getSQLForSelect(query, null);
	}

	/** @param values null to write plain values as literals; else they are added to it in order and written as ? */
	public String getSQLForSelect(Query query, List<Object> values) throws QueryConstructionException
	{
		if (query instanceof UnionQuery)
		{
			UnionQuery union = (UnionQuery) query;
			return "(" + getSQLForSelect(union.getLeftQuery(), values) + ") UNION (" + getSQLForSelect(union.getRightQuery(), values) + ")";
		}
		SelectQuery select = (SelectQuery) query;
		StringJoiner columns = new StringJoiner(", ");
		for (Column column : select.getSelectColumns())
		{
			columns.add(column(column, values));
		}
		StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(from(select.getTableList().get(0), select.getJoins(), values));
		sql.append(where(select.getCriteria(), values));
		if (!select.getSortColumns().isEmpty())
		{
			sql.append(getOrderByClause(select.getSortColumns(), select.getSelectColumns()));
		}
		return sql.append(select.getLockStatus() ? " FOR UPDATE" : "").toString();
	}

	/** INSERT INTO t (c1, c2) VALUES (v1, v2). */
	public String getSQLForInsert(String tableName, Map<Column, Object> values) throws QueryConstructionException
	{
		StringJoiner columns = new StringJoiner(", ", " (", ")");
		StringJoiner literals = new StringJoiner(", ", " VALUES (", ")");
		for (Map.Entry<Column, Object> entry : values.entrySet())
		{
			columns.add(quote(entry.getKey().getColumnName()));
			literals.add(value(entry.getValue(), null));
		}
		return "INSERT INTO " + quote(tableName) + columns + literals;
	}

	public String getSQLForUpdate(UpdateQuery query) throws QueryConstructionException
	{
		return getSQLForUpdate(query.getTableName(), query.getUpdateColumns(), query.getCriteria());
	}

	public String getSQLForUpdate(String tableName, Map<Column, Object> values, Criteria criteria) throws QueryConstructionException
	{
		return "UPDATE " + quote(tableName) + " SET " + formSetClauseForUpdate(tableName, values) + where(criteria, null);
	}

	/** DELETE FROM t WHERE ...; with joins, the dialect's multi-table form. */
	public String getSQLForDelete(DeleteQuery query) throws QueryConstructionException
	{
		if (query.getJoins().isEmpty())
		{
			return "DELETE FROM " + table(query.getTableList().get(0)) + where(query.getCriteria(), null);
		}
		return getSQLForDeleteWithJoins(query);
	}

	protected String getSQLForDeleteWithJoins(DeleteQuery query) throws QueryConstructionException
	{
		throw new QueryConstructionException("A DELETE with joins is not supported for this database");
	}

	public String getSQLForDelete(String tableName, Criteria criteria) throws QueryConstructionException
	{
		return "DELETE FROM " + quote(tableName) + where(criteria, null);
	}

	/** c1=v1, c2=v2 (no SET keyword): the same fragment the UPDATE statements hold for these columns. */
	public String formSetClauseForUpdate(String tableName, Map<Column, Object> newValues) throws QueryConstructionException
	{
		StringJoiner set = new StringJoiner(", ");
		for (Map.Entry<Column, Object> entry : newValues.entrySet())
		{
			set.add(quote(entry.getKey().getColumnName()) + "=" + value(entry.getValue(), null));
		}
		return set.toString();
	}

	/** The WHERE condition of a DELETE for the criteria. */
	public String formCriteriaForDelete(Criteria criteria) throws QueryConstructionException
	{
		return criteria(criteria, null);
	}

	/** " ORDER BY ..."; a sort column with an alias is sorted by the alias. */
	protected String getOrderByClause(List<SortColumn> sortColumns, List<Column> selectColumns) throws QueryConstructionException
	{
		StringJoiner order = new StringJoiner(", ", " ORDER BY ", "");
		for (SortColumn sortColumn : sortColumns)
		{
			Column column = sortColumn.getColumn();
			order.add(column(column, null) + (sortColumn.isAscending() ? " ASC" : " DESC"));
		}
		return order.toString();
	}

	private String table(Table table)
	{
		return quote(table.getTableName()) + (table.getTableAlias().equals(table.getTableName()) ? "" : " " + quote(table.getTableAlias()));
	}

	protected String from(Table baseTable, List<Join> joins, List<Object> values)
	{
		StringBuilder from = new StringBuilder(table(baseTable));
		for (Join join : joins)
		{
			from.append(join.getJoinType() == QueryConstants.LEFT_JOIN ? " LEFT JOIN " : " INNER JOIN ").append(table(join.getReferencedTable()));
			from.append(" ON ").append(criteria(join.getCriteria(), values));
		}
		return from.toString();
	}

	protected String where(Criteria criteria, List<Object> values)
	{
		return criteria == null ? "" : " WHERE " + criteria(criteria, values);
	}

	private String criteria(Criteria criteria, List<Object> values)
	{
		if (criteria.getOperator() != null)
		{
			return "(" + criteria(criteria.getLeftCriteria(), values) + ") " + criteria.getOperator() + " (" + criteria(criteria.getRightCriteria(), values) + ")";
		}
		String column = column(criteria.getColumn(), values);
		Object value = criteria.getValue();
		int comparator = criteria.getComparator();
		if (value == null && comparator <= QueryConstants.NOT_EQUAL)
		{
			return column + (comparator == QueryConstants.EQUAL ? " IS NULL" : " IS NOT NULL");
		}
		if (comparator == QueryConstants.IN)
		{
			StringJoiner list = new StringJoiner(", ", "(", ")");
			Collection<?> items = value instanceof Collection ? (Collection<?>) value : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
			items.forEach(item -> list.add(value(item, values)));
			return column + COMPARATORS[comparator] + list;
		}
		return column + COMPARATORS[comparator] + value(value, values);
	}

	private String column(Column column, List<Object> values)
	{
		if (column instanceof Function)
		{
			StringJoiner arguments = new StringJoiner(", ", ((Function) column).getFunctionName() + "(", ")");
			for (Object argument : ((Function) column).getFunctionArguments())
			{
				arguments.add(value(argument, values));
			}
			return arguments.toString();
		}
		if (column instanceof Operation)
		{
			Operation operation = (Operation) column;
			return "(" + value(operation.getLHSArgument(), values) + OPERATORS[operation.getOperation().ordinal()] + value(operation.getRHSArgument(), values) + ")";
		}
		if (column.getFunction() != 0)
		{
			return AGGREGATES[column.getFunction()] + "(" + ("*".equals(column.getColumn().getColumnName()) ? "*" : column(column.getColumn(), values)) + ")";
		}
		String name = "*".equals(column.getColumnName()) ? "*" : quote(column.getColumnName());
		return column.getTableAlias() == null ? name : quote(column.getTableAlias()) + "." + name;
	}

	private String value(Object value, List<Object> values)
	{
		if (value == QueryConstants.PREPARED_STMT_CONST)
		{
			return "?";
		}
		if (value instanceof Column)
		{
			return column((Column) value, values);
		}
		if (values != null)
		{
			values.add(value);
			return "?";
		}
		if (value == null)
		{
			return "NULL";
		}
		if (value instanceof BigDecimal)
		{
			return ((BigDecimal) value).toPlainString();
		}
		return value instanceof Number || value instanceof Boolean ? value.toString() : quoteString(value.toString());
	}
}
