/*
 * Looks up result types by BinaryInput, so (INTEGER, BIGINT) and (BIGINT, INTEGER) are separate
 * entries.
 */
package com.zoho.commons.db.rdbms.util.datatypeutil;

/**
 * Operation whose result type depends on the types of its two operands.
 */
public class BinaryFunction extends OperandTypedFunction<BinaryInput> {

	@Override
	public int getNumberOfDependentOperands() {
		return 2;
	}
}
