/*
 * Contract for result-type lookup: how many operand types matter, and the type for a given input.
 */
package com.zoho.commons.db.rdbms.util.datatypeutil;

import java.sql.JDBCType;

/**
 * Result type of a function or operation, by the types of its operands.
 */
public abstract class Function {

	/**
	 * The subclasses return 0, 1 or 2.
	 */
	public abstract int getNumberOfDependentOperands();

	public abstract JDBCType getResultantDataType(FunctionInput functionInput);
}
