/*
 * Looks up result types by a one-type UnaryInput.
 */
package com.zoho.commons.db.rdbms.util.datatypeutil;

/**
 * Function whose result type depends on the type of its one operand.
 */
public class UnaryFunction extends OperandTypedFunction<UnaryInput> {

	@Override
	public int getNumberOfDependentOperands() {
		return 1;
	}
}
