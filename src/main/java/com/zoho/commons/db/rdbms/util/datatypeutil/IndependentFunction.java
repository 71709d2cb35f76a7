/*
 * Holds a fixed result type for functions whose output type never varies.
 */
package com.zoho.commons.db.rdbms.util.datatypeutil;

import java.sql.JDBCType;

/**
 * Function whose result type does not depend on any operand.
 */
public class IndependentFunction extends Function {

	private final JDBCType resultantDataType;

	public IndependentFunction(JDBCType resultantDataType) {
		this.resultantDataType = resultantDataType;
	}

	@Override
	public int getNumberOfDependentOperands() {
		return 0;
	}

	@Override
	public JDBCType getResultantDataType(FunctionInput functionInput) {
		return resultantDataType;
	}
}
