package com.adventnet.ds.query;

import java.sql.Types;
import java.util.Objects;

/** Stand-in for the persistence layer's query column: a table column, or an aggregate (function code 1-6) over one; subclasses are functions and operations. */
public class Column
{
	public static final int DISTINCT = 1;
	public static final int COUNT = 2;
	public static final int MIN = 3;
	public static final int MAX = 4;
	public static final int SUM = 5;
	public static final int AVG = 6;

	private final String tableAlias;
	private final String columnName;
	private final Column column;
	private final int function;
	private int type = Types.OTHER;

	public Column(String tableAlias, String columnName)
	{
		this(tableAlias, columnName, null, 0);
	}

	/** An aggregate (DISTINCT, COUNT, MIN, MAX, SUM or AVG) over the given column. */
	public Column(Column column, int function)
	{
		this(null, null, column, function);
	}

	private Column(String tableAlias, String columnName, Column column, int function)
	{
		this.tableAlias = tableAlias;
		this.columnName = columnName;
		this.column = column;
		this.function = function;
	}

	public static Column getColumn(String tableAlias, String columnName)
	{
		return new Column(tableAlias, columnName);
	}

	/** Criteria "this column = ?", for prepared statements. */
	public Criteria eq()
	{
		return new Criteria(this, QueryConstants.PREPARED_STMT_CONST, QueryConstants.EQUAL);
	}

	public String getTableAlias()
	{
		return tableAlias;
	}

	public String getColumnName()
	{
		return columnName;
	}

	/** The operand of an aggregate. */
	public Column getColumn()
	{
		return column;
	}

	/** The aggregate code, 0 for none. */
	public int getFunction()
	{
		return function;
	}

	/** A java.sql.Types code; Types.OTHER until set. */
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (other == null || other.getClass() != getClass())
		{
			return false;
		}
		Column that = (Column) other;
		return function == that.function && Objects.equals(tableAlias, that.tableAlias) && Objects.equals(columnName, that.columnName) && Objects.equals(column, that.column);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(tableAlias, columnName, column, function);
	}

	@Override
	public String toString()
	{
		return function != 0 ? function + "(" + column + ")" : tableAlias + "." + columnName;
	}
}
