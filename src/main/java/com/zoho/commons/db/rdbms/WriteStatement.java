/*
 * Base of the prepared writes. A subclass passes in a SQL builder, which runs once in the
 * constructor. Each execute opens a master connection, binds values by position, runs the
 * statement and closes everything through try-with-resources. bind is shared with SelectStatement.
 */
package com.zoho.commons.db.rdbms;

import com.zoho.commons.exception.sql.ZCLSQLException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Write whose SQL is built once, with PREPARED_STMT_CONST placeholders, and run on the master as a
 * prepared statement. Values are bound in placeholder order.
 */
abstract class WriteStatement {

	/**
	 * Fixed at construction, so every execute reuses the same SQL text.
	 */
	private final String sql;
	private final DBAccessAPI dbAccessInstance;

	/**
	 * A RuntimeException from building the SQL propagates unwrapped, as in DBAccessAPI's writes.
	 */
	WriteStatement(Callable<String> sqlBuilder, DBAccessAPI dbAccessInstance) throws ZCLSQLException {
		// The RuntimeException clause must come before the Exception clause; otherwise unchecked
		// failures would be wrapped too.
		try {
			this.sql = sqlBuilder.call();
		}
		catch (RuntimeException exp) {
			throw exp;
		}
		catch (Exception exp) {
			throw ZCLSQLException.handleException(exp);
		}
		this.dbAccessInstance = dbAccessInstance;
	}

	/**
	 * @return the number of rows written
	 */
	public int execute(Object... values) throws ZCLSQLException {
		// Try-with-resources closes the statement first, then the connection, on both success and
		// failure.
		try (Connection conn = Connection.getConnection(DataSource._MASTER, dbAccessInstance);
				PreparedStatement statement = conn.prepareStatement(sql)) {
			bind(statement, values);
			return statement.executeUpdate();
		}
		catch (SQLException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	/**
	 * Runs the statement once per row of values, as one batch.
	 */
	int[] executeBatch(List<Object[]> rows) throws ZCLSQLException {
		try (Connection conn = Connection.getConnection(DataSource._MASTER, dbAccessInstance);
				PreparedStatement statement = conn.prepareStatement(sql)) {
			// Every row is bound into the same statement before addBatch. A row with fewer values
			// than the SQL has placeholders keeps the values bound for the earlier row.
			for (Object[] values : rows) {
				bind(statement, values);
				statement.addBatch();
			}
			return statement.executeBatch();
		}
		catch (SQLException exp) {
			throw ZCLSQLException.handleException(exp);
		}
	}

	static void bind(PreparedStatement statement, Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters are 1-based, so values[0] goes to placeholder 1. Extra placeholders
			// beyond values.length stay unbound.
			statement.setObject(i + 1, values[i]);
		}
	}
}
