package com.zoho.commons.db.rdbms.util.datatypeutil;

import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;

/**
 * Function whose result type depends on the type of its one operand.
 */
public class UnaryFunction extends Function {

	private final Map<UnaryInput, JDBCType> inputVsResultantType = new HashMap<>();

	public void addInputVsResultantType(UnaryInput input, JDBCType resultantDataType) {
		inputVsResultantType.put(input, resultantDataType);
	}

	@Override
	public int getNumberOfDependentOperands() {
		return 1;
	}

	@Override
	public JDBCType getResultantDataType(FunctionInput functionInput) {
		JDBCType resultantDataType = inputVsResultantType.get(functionInput);
		if (resultantDataType == null) {
			throw new IllegalArgumentException("No resultant type for " + functionInput);
		}
		return resultantDataType;
	}
}
