package com.zoho.commons.db.rdbms.util.datatypeutil;

import java.sql.JDBCType;

/**
 * Type of the single operand of a unary function.
 */
public record UnaryInput(JDBCType operandType) implements FunctionInput {
}
