package com.adventnet.ds.query;

import java.util.Objects;

/** Stand-in for the persistence layer's SQL function column: a function name and its arguments (columns or constants). */
public class Function extends Column
{
	private final String functionName;
	private final Object[] functionArguments;

	public Function(String functionName, Object... functionArguments)
	{
		super(null, null);
		this.functionName = functionName;
		this.functionArguments = functionArguments;
	}

	public String getFunctionName()
	{
		return functionName;
	}

	public Object[] getFunctionArguments()
	{
		return functionArguments;
	}

	@Override
	public boolean equals(Object other)
	{
		return this == other;
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(functionName);
	}
}
