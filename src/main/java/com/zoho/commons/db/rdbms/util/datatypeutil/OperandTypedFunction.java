/*
 * Keeps a map from operand-type input to result type. Lookup depends on the input records'
 * component-wise equals and hashCode, so a newly built input with the same types finds the entry.
 */
package com.zoho.commons.db.rdbms.util.datatypeutil;

import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;

/**
 * Function whose result type is looked up by the types of its operands.
 */
abstract class OperandTypedFunction<I extends FunctionInput> extends Function {

	private final Map<I, JDBCType> inputVsResultantType = new HashMap<>();

	public void addInputVsResultantType(I input, JDBCType resultantDataType) {
		// Registering the same input again replaces its earlier result type.
		inputVsResultantType.put(input, resultantDataType);
	}

	@Override
	public JDBCType getResultantDataType(FunctionInput functionInput) {
		JDBCType resultantDataType = inputVsResultantType.get(functionInput);
		// An unregistered combination throws IllegalArgumentException instead of returning null.
		if (resultantDataType == null) {
			throw new IllegalArgumentException("No resultant type for " + functionInput);
		}
		return resultantDataType;
	}
}
