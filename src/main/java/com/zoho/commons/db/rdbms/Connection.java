package com.zoho.commons.db.rdbms;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.SlaveDataSource;
import com.google.common.base.Preconditions;
import com.zoho.commons.exception.sql.ZCLSQLException;
import com.zoho.commons.util.ResourceTracker;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.distdb.DistDBDataAccess;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper around {@link java.sql.Connection}</br>
 * Opens the underlying connection lazily when it is created from a {@link DataSource}.
 *
 */
public class Connection implements AutoCloseable {

	private static final Logger LOGGER = Logger.getLogger(Connection.class.getName());
	// Logs a message if connection is open beyond CONN_OPEN_NOTIFY_TIME
	private static final long CONN_OPEN_NOTIFY_TIME = ZCLProperties.getLong("connCloseDelayNotifyTime");

	private java.sql.Connection conn;
	private DataSource dataSource;
	private long initializeTime;
	
	private final DBAccessAPI dbAccessInstance;

	/**
	 * Eager form: the connection is already open, so timing and resource tracking start here and
	 * init never replaces it.
	 */
	private Connection(java.sql.Connection connection, DBAccessAPI dbAccessInstance) {
		conn = Objects.requireNonNull(connection);
		this.initializeTime = System.currentTimeMillis();
		this.dbAccessInstance = dbAccessInstance;
		ResourceTracker.openResource(this);
	}

	/**
	 * This will be using the datasource object instead of retrieving the connection instance directly
	 * @param ds The DB system
	 * @param dbAccessInstance An instance anonymous or named class implementing {@link DBAccessAPI} supporting instantiating new instances for each connection
	 */
	private Connection(DataSource ds, DBAccessAPI dbAccessInstance) {
		// Lazy form: conn stays null until the first statement or query. Nothing is opened, timed
		// or tracked before that.
		this.dataSource = ds;
		this.dbAccessInstance = dbAccessInstance;
	}

	/**
	 * This will get connection from the _MASTER datasource.  i.e. Master Datasource will be used for conn pool handling</br>
	 * Only for AdventNet DB or {@link RelAPI}
	 * @return {@link Connection} instance
	 * @throws SQLException SQL exception
	 */
	static Connection getConnection() throws SQLException {
		return getConnection(DataSource._MASTER, null);
	}


	/**
	 * _MASTER comes from REL_API and _SLAVE from the bean lookup. SQLException passes through
	 * unchanged. A null datasource, an unsupported datasource or a lookup failure is caught by the
	 * second catch and rethrown as SQLException.
	 */
	private static java.sql.Connection _getRDBMSConnection(DataSource ds) throws SQLException {
		try {
			switch (Objects.requireNonNull(ds)) {
				case _MASTER -> {
					return QueryConstructor.REL_API.getConnection();
				}
				case _SLAVE -> {
					return ((SlaveDataSource) BeanUtil.lookup(DataSource._SLAVE.getBeanName())).getConnection();
				}
				default -> {
					throw new IllegalStateException("Unsupported datasource : " + ds);
				}
			}
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException("[ZCL-RDBMS] Exception while getting connection", e);
		}
	}

	/**
	 * This will be using the datasource object instead of retrieving the connection instance directly</p>
	 * Only for AdventNet DB or {@link RelAPI}
	 * @param ds The DB system
	 * @param dbAccessInstance An instance anonymous or named class implementing {@link DBAccessAPI} supporting instantiating new instances for each connection
	 * @return {@link Connection} instance
	 * @throws SQLException SQL exception
	 */
	static Connection getConnection(DataSource ds, DBAccessAPI dbAccessInstance) throws SQLException {
		return new Connection(ds, dbAccessInstance);
	}

	/**
	 * This will get connection from the distdb datasource.</p>
	 * Only for {@link DistDBDataAccess}
	 * @return {@link Connection} instance
	 * @throws SQLException SQL exception
	 */
	static Connection getTimeSeriesDBConnection() throws SQLException {
		try {
			// Runtime and SQL exceptions pass through unchanged. A missing distdb configuration,
			// recognised only by message text, becomes IllegalStateException, and any other
			// checked exception is wrapped in SQLException.
			return new Connection(DistDBDataAccess.getConnection(), null);
		} catch (RuntimeException | SQLException re) {
			throw re;
		} catch (Exception e) {
			if (e.getMessage() != null && (e.getMessage().contains("No additional datasources defined.") || e.getMessage().contains("Given DataSource name: distdb is not configured"))) {
				throw new IllegalStateException("distdb related configs is missing in persistence-configuration.xml. Refer https://git.example/opensource/distdbclient");
			}
			throw new SQLException(e);
		}
	}

	private void init() throws SQLException
	{
		// Only the first call opens and tracks the connection, so every operation can call this.
		// For the lazy form, the open-duration check in close counts from this point rather than
		// from construction.
		if (conn == null) {
			Preconditions.checkState(dataSource != null);
			conn = _getRDBMSConnection(dataSource);
			this.initializeTime = System.currentTimeMillis();
			ResourceTracker.openResource(this);
		}
	}

	PreparedStatement prepareStatement(String query) throws SQLException {
		this.init();
		return conn.prepareStatement(query);
	}
	
	java.sql.Statement createStatement() throws SQLException{
		this.init();
		return conn.createStatement();
	}

	DataSet executeQuery(Query query, String sql) throws SQLException, QueryConstructionException {
		this.init();
		return RelAPIUtil.execute(conn, query, sql, dbAccessInstance);
	}
	
	DataSet executeQuery(String sql) throws SQLException, QueryConstructionException {
		// Null, empty or whitespace-only SQL is rejected with IllegalArgumentException before any
		// connection is opened.
		Preconditions.checkArgument(StringUtils.isNotBlank(sql));
		init();
		return QueryConstructor.REL_API.executeQuery(sql, conn);
	}

	void execute(String sql) throws SQLException {
		init();
		QueryConstructor.REL_API.execute(conn, sql);
	}

	@Override
	public void close() throws ZCLSQLException {
		try {
			// A lazy Connection that was never used has a null conn, so close does nothing and
			// nothing was tracked.
			if (null != conn) {
				conn.close();

				if (LOGGER.isLoggable(Level.INFO)) {
					long connOpenTime = System.currentTimeMillis() - initializeTime;

					// Both sides are in milliseconds. For example, with a threshold of 5000 and a
					// connection open for 7200 ms, the message is logged.
					if (connOpenTime > CONN_OPEN_NOTIFY_TIME) {
						LOGGER.log(Level.INFO, "[ZCL-RDBMS] Connection has been kept alive for more than {0} ms", connOpenTime);
					}
				}
			}
		} catch (SQLException sqle) {
			throw ZCLSQLException.handleException(sqle);
		} finally {
			// This runs even when conn.close throws, matching the openResource call made when conn
			// was set.
			if (null != conn) {
				ResourceTracker.closeResource(this);
			}
		}
	}
}
