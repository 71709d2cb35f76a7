package com.zoho.commons.db.rdbms.util.datatypeutil;

import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;

/**
 * Operation whose result type depends on the types of its two operands.
 */
public class BinaryFunction extends Function {

	private final Map<BinaryInput, JDBCType> inputVsResultantType = new HashMap<>();

	public void addInputVsResultantType(BinaryInput input, JDBCType resultantDataType) {
		inputVsResultantType.put(input, resultantDataType);
	}

	@Override
	public int getNumberOfDependentOperands() {
		return 2;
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
