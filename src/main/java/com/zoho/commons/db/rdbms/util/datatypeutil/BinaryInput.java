package com.zoho.commons.db.rdbms.util.datatypeutil;

import java.sql.JDBCType;

/**
 * Types of the left and right operands of a binary operation; order matters.
 */
public record BinaryInput(JDBCType lhsOperandType, JDBCType rhsOperandType) implements FunctionInput {
}
