package com.zoho.commons.db.rdbms.util.datatypeutil;

/**
 * Operand types a function's result type is looked up by.
 */
public interface FunctionInput {
}
