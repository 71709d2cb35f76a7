/*
 * An arithmetic column: the generator uses the operator's ordinal to pick its symbol, and equality
 * is by identity only.
 */
package com.adventnet.ds.query;

import java.util.Objects;

/** Stand-in for the persistence layer's arithmetic operation column: an operator over two operands (columns or constants). */
public class Operation extends Column
{
	public enum Operator
	{
		ADD, SUBTRACT, MULTIPLY, DIVIDE, MODULO
	}

	private final Operator operator;
	private final Object lhsArgument;
	private final Object rhsArgument;

	public Operation(Operator operator, Object lhsArgument, Object rhsArgument)
	{
		super(null, null);
		this.operator = operator;
		this.lhsArgument = lhsArgument;
		this.rhsArgument = rhsArgument;
	}

	public Operator getOperation()
	{
		return operator;
	}

	public Object getLHSArgument()
	{
		return lhsArgument;
	}

	public Object getRHSArgument()
	{
		return rhsArgument;
	}

	@Override
	public boolean equals(Object other)
	{
		return this == other;
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(operator);
	}
}
