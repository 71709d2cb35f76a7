/*
 * Runs a SelectQuery as a prepared read. SQL is generated on first use and cached in sql, and
 * setCriteria clears the cache. The connection comes from the options' data source. The result is
 * returned inside a ZCDataSet, which then owns that connection.
 */
package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.zoho.commons.db.rdbms.options.SelectQueryOptions;
import com.zoho.commons.db.rdbms.util.datatypeutil.DataTypeUtil;
import com.zoho.commons.exception.sql.ZCLSQLException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedHashMap;

/**
 * Prepared select. The SQL is built at the first execute after construction or setCriteria; the
 * values passed to execute fill the criteria placeholders in order.
 */
public class SelectStatement {

	private final SelectQuery query;
	private final SelectQueryOptions queryOptions;
	private final DBAccessAPI dbAccessInstance;
	/**
	 * A null value means the SQL must be generated again at the next execute.
	 */
	private String sql;

	SelectStatement(SelectQuery query, SelectQueryOptions queryOptions, DBAccessAPI dbAccessInstance) {
		this.query = query;
		this.queryOptions = queryOptions;
		this.dbAccessInstance = dbAccessInstance;
	}

	/**
	 * Sets the criteria of the wrapped query.
	 */
	public SelectStatement setCriteria(Criteria criteria) {
		// Mutates the caller's SelectQuery in place, so any other holder of that query sees the
		// new criteria too.
		query.setCriteria(criteria);
		// Clearing the cache forces the next execute to rebuild SQL that contains the new
		// criteria.
		sql = null;
		return this;
	}

	/**
	 * As with DBAccessAPI.getDataSet, the connection is handed to the returned data set and closed
	 * here only on failure.
	 */
	public ZCDataSet execute(Object... values) throws ZCLSQLException {
		Connection conn = null;
		try {
			if (sql == null) {
				sql = QueryConstructor.getInstance().getSelectSql(query, queryOptions);
				// When the flag is set, data types are set on the query once per build, not on
				// every execute.
				if (RelAPIUtil.SET_FUNCTION_COLUMN_DATA_TYPE) {
					DataTypeUtil.setDataType(query);
				}
			}
			// The connection comes from the options' data source: _MASTER or _SLAVE.
			conn = Connection.getConnection(queryOptions.getDataSource(), dbAccessInstance);
			PreparedStatement statement = conn.prepareStatement(sql);
			WriteStatement.bind(statement, values);
			// On success, ownership of the connection passes to the ZCDataSet; the caller must
			// close that data set to release it.
			return new ZCDataSet(conn, new DataSet(statement, statement.executeQuery()));
		}
		catch (SQLException | QueryConstructionException | RuntimeException ex) {
			// The connection is null if the failure came before it was obtained, for example while
			// building the SQL.
			if (conn != null) {
				conn.close();
			}
			throw ZCLSQLException.handleException(ex);
		}
	}

	/**
	 * Binds the map's values in its order.
	 */
	public ZCDataSet execute(LinkedHashMap<Column, Object> values) throws ZCLSQLException {
		// For example, a map {A=1, B="x"} binds 1 to the first placeholder and "x" to the second.
		return execute(values.values().toArray());
	}
}
