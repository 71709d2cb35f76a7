/*
 * Integration tests of DBAccessAPI and QueryConstructor against a live database of whichever type
 * the properties name. Setup builds a home with throwResourceLeakException on and initializes
 * properties, then ResourceTracker, once per class. Before each test three tables are recreated
 * with fixed rows through raw JDBC, and after each test checkForLeak runs. Helpers build id-sorted
 * selects, criteria and ordered column maps, and flatten results into "a|b|c" strings so that
 * assertions compare plain lists. Branches on mysql cover SQL text and behavior that differ
 * between the two databases.
 */
package com.zoho.commons.db.rdbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UnionQueryImpl;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceBean;
import com.zoho.commons.TestHome;
import com.zoho.commons.db.rdbms.datatype.Series;
import com.zoho.commons.db.rdbms.enums.DBType;
import com.zoho.commons.db.rdbms.enums.TransactionType;
import com.zoho.commons.db.rdbms.options.LockType;
import com.zoho.commons.db.rdbms.options.QueryHint;
import com.zoho.commons.db.rdbms.options.SelectQueryOptions;
import com.zoho.commons.db.rdbms.options.UnionQueryOptions;
import com.zoho.commons.db.rdbms.options.WriteQueryOptions;
import com.zoho.commons.db.rdbms.pojo.ExplainRow;
import com.zoho.commons.exception.ZCLException;
import com.zoho.commons.exception.sql.ZCLSQLException;
import com.zoho.commons.util.ResourceTracker;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.distdb.DistDBDataAccess;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs once on MariaDB and once on PostgreSQL (the db-* surefire executions). */
class DBAccessAPITest
{
	static final DBAccessAPI API = DBAccessAPI.getNoModuleInstance();
	/**
	 * Set in startAsTheHostDoes and also by FunctionTypingTest, which reuses exec and rows from
	 * this class.
	 */
	static boolean mysql;

	@BeforeAll
	static void startAsTheHostDoes() throws Exception
	{
		// ZCLProperties must initialize after create so that it reads the new home, and
		// ResourceTracker after ZCLProperties.
		TestHome.create(Map.of("throwResourceLeakException", "true"), Map.of());
		ZCLProperties.initialize();
		ResourceTracker.initialize();
		mysql = ZCLProperties.getDBType() == DBType.MYSQL;
	}

	@BeforeEach
	void createTables() throws Exception
	{
		// Drops come first so that tables left by an earlier test or run do not break CREATE.
		// Data: items 1 apple 5, 2 pear 7, 3 fig 0; orders 10 and 11 for item 1 and 12 for item 2;
		// db_copy empty. The qty index is the one the rename test uses.
		exec("DROP TABLE IF EXISTS db_item", "DROP TABLE IF EXISTS db_order", "DROP TABLE IF EXISTS db_copy",
				"CREATE TABLE db_item (id INT PRIMARY KEY, name VARCHAR(50), qty INT)", "CREATE INDEX db_item_qty ON db_item (qty)",
				"CREATE TABLE db_order (id INT PRIMARY KEY, item_id INT, note VARCHAR(50))", "CREATE TABLE db_copy (id INT PRIMARY KEY, name VARCHAR(50), qty INT)",
				"INSERT INTO db_item VALUES (1, 'apple', 5), (2, 'pear', 7), (3, 'fig', 0)", "INSERT INTO db_order VALUES (10, 1, 'a'), (11, 1, 'b'), (12, 2, 'c')");
	}

	@AfterEach
	void everyConnectionWasClosed()
	{
		ResourceTracker.checkForLeak();
	}

	static void exec(String... sqls) throws SQLException
	{
		// Setup uses RelationalAPI directly rather than DBAccessAPI, and runs the statements in
		// order on one connection.
		try (java.sql.Connection conn = RelationalAPI.getInstance().getConnection(); Statement statement = conn.createStatement())
		{
			for (String sql : sqls)
			{
				statement.execute(sql);
			}
		}
	}

	static List<String> rows(ZCDataSet dataSet) throws SQLException
	{
		List<String> rows = new ArrayList<>();
		// Closing the data set even when reading fails keeps the after-each leak check from
		// failing for the wrong reason.
		try (dataSet)
		{
			while (dataSet.next())
			{
				StringJoiner row = new StringJoiner("|");
				// Columns are 1-based; String.valueOf turns SQL NULL into "null", so a row with a
				// nulled name reads "3|null|0".
				for (int i = 1; i <= dataSet.getColumnCount(); i++)
				{
					row.add(String.valueOf(dataSet.getValue(i)));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	static SelectQuery select(String table, String... columns)
	{
		SelectQuery query = new SelectQueryImpl(new Table(table));
		for (String column : columns)
		{
			query.addSelectColumn(Column.getColumn(table, column));
		}
		// Every helper query is sorted by id ascending so that row order is deterministic; tests
		// that need another order replace or clear this sort.
		query.addSortColumn(new SortColumn(Column.getColumn(table, "id"), true));
		return query;
	}

	static List<String> table(String table) throws SQLException
	{
		return rows(API.getDataSet(select(table, "*")));
	}

	static Criteria criteria(String table, String column, Object value, int comparator)
	{
		return new Criteria(Column.getColumn(table, column), value, comparator);
	}

	/**
	 * Arguments alternate column name and value. The LinkedHashMap keeps their order, which
	 * becomes the column and parameter order, and an odd argument count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static LinkedHashMap<Column, Object> values(String table, Object... columnsAndValues)
	{
		LinkedHashMap<Column, Object> values = new LinkedHashMap<>();
		for (int i = 0; i < columnsAndValues.length; i += 2)
		{
			values.put(Column.getColumn(table, (String) columnsAndValues[i]), columnsAndValues[i + 1]);
		}
		return values;
	}

	@Test
	void readsSelectsUnionsAndExplainsWithTheirOptions() throws Exception
	{
		SelectQuery query = select("db_item", "*");
		// qty > 0 keeps apple and pear; the descending sort puts pear first.
		query.setCriteria(criteria("db_item", "qty", 0, QueryConstants.GREATER_THAN));
		query.getSortColumns().set(0, new SortColumn(Column.getColumn("db_item", "id"), false));
		// Lock, straight join, slave source and hints are all applied, and the assertion shows the
		// rows are still the plain filtered result.
		SelectQueryOptions options = new SelectQueryOptions().setLockType(LockType.FOR_UPDATE).addStraightJoin().setDataSource(DataSource._SLAVE);
		options.addQueryOptimizerHints(QueryHint.getBatchedKeyAccessHint("db_item"), QueryHint.getMaxExecutionTimeHint(1000L));
		assertEquals(List.of("2|pear|7", "1|apple|5"), rows(API.getDataSet(query, options)));

		SelectQuery items = select("db_item", "id");
		items.setCriteria(criteria("db_item", "name", "apple", QueryConstants.EQUAL));
		SelectQuery orders = new SelectQueryImpl(new Table("db_order", "o"));
		orders.addSelectColumn(Column.getColumn("o", "item_id"));
		// items yields apple's id 1 and orders with note b or c yield item ids 1 and 2. UNION
		// drops the duplicate 1, and the rows are sorted in Java because the union itself has no
		// order.
		orders.setCriteria(criteria("o", "note", List.of("b", "c"), QueryConstants.IN));
		UnionQueryOptions unionOptions = new UnionQueryOptions();
		unionOptions.addQueryOptimizerHints(QueryHint.getSetVariableHint("max_heap_table_size", "1048576"));
		// Each call supplies the hint list for the next select of the union in turn: this one for
		// items, the next one for orders.
		unionOptions.addSelectQueryWiseOptimizerHints(List.of(QueryHint.getNoBlockedNestedLoopHint()));
		unionOptions.addSelectQueryWiseOptimizerHints(List.of(QueryHint.getJoinOrderHint("o")));
		assertEquals(List.of("1", "2"), rows(API.getDataSet(new UnionQueryImpl(items, orders), unionOptions)).stream().sorted().toList());

		// Even the empty db_copy returns at least one plan row with values.
		Iterator<ExplainRow> plan = API.getExplainData(select("db_copy", "id"), new SelectQueryOptions());
		assertTrue(plan.hasNext());
		assertFalse(plan.next().getValues().isEmpty());
	}

	@Test
	void hintsLocksAndTheirMistakes() throws Exception
	{
		QueryConstructor constructor = QueryConstructor.getInstance();
		SelectQuery query = select("db_item", "id");
		// With the sort cleared and the lock set, the expected SQL ends in FOR UPDATE with no
		// ORDER BY.
		query.getSortColumns().clear();
		query.setLock(true);
		SelectQueryOptions options = new SelectQueryOptions().setLockType(LockType.FOR_UPDATE).addStraightJoin();
		options.addQueryOptimizerHints(QueryHint.getMaxExecutionTimeHint(100L));
		UnionQueryOptions unionOptions = new UnionQueryOptions().setLockType(LockType.FOR_UPDATE);
		unionOptions.addQueryOptimizerHints(QueryHint.getMaxExecutionTimeHint(5L));
		unionOptions.addSelectQueryWiseOptimizerHints(List.of(QueryHint.getBatchedKeyAccessHint()));
		unionOptions.addSelectQueryWiseOptimizerHints(List.of(QueryHint.getNoBatchedKeyAccessHint()));
		String union = constructor.getUnionSql(new UnionQueryImpl(select("db_item", "id"), select("db_copy", "id")), unionOptions);
		if (mysql)
		{
			assertEquals("SELECT /*+  MAX_EXECUTION_TIME( 100) */  STRAIGHT_JOIN  `db_item`.`id` FROM `db_item` FOR UPDATE", constructor.getSelectSql(query, options));
			// The union-wide MAX_EXECUTION_TIME joins the first select's hint block, each
			// per-select hint goes to its own select, and FOR UPDATE follows only the last select.
			assertEquals("(SELECT /*+  BKA() MAX_EXECUTION_TIME( 5) */  `db_item`.`id` FROM `db_item` ORDER BY `db_item`.`id` ASC) UNION "
					+ "(SELECT /*+  NO_BKA() */  `db_copy`.`id` FROM `db_copy` ORDER BY `db_copy`.`id` ASC FOR UPDATE)", union);
			// A third per-select list for a two-select union fails when the query runs, wrapped in
			// ZCLSQLException.
			unionOptions.addSelectQueryWiseOptimizerHints(List.of(QueryHint.getBatchedKeyAccessHint()));
			ZCLSQLException tooMany = assertThrows(ZCLSQLException.class, () -> API.getDataSet(new UnionQueryImpl(select("db_item", "id"), select("db_copy", "id")), unionOptions));
			assertEquals("Found more select queryWise hints than the actual select queries", tooMany.getCause().getMessage());
		}
		else
		{
			assertEquals("SELECT \"db_item\".\"id\" FROM \"db_item\" FOR UPDATE", constructor.getSelectSql(query, options));
			assertEquals("(SELECT \"db_item\".\"id\" FROM \"db_item\" ORDER BY \"db_item\".\"id\" ASC) UNION (SELECT \"db_copy\".\"id\" FROM \"db_copy\" ORDER BY \"db_copy\".\"id\" ASC FOR UPDATE)", union);
		}
		// JOIN_ORDER is refused as a union-wide hint, and MAX_EXECUTION_TIME is refused as a
		// per-select hint.
		assertThrows(ZCLException.class, () -> new UnionQueryOptions().addQueryOptimizerHints(QueryHint.getJoinOrderHint("db_item")));
		assertThrows(ZCLException.class, () -> new UnionQueryOptions().addSelectQueryWiseOptimizerHints(List.of(QueryHint.getMaxExecutionTimeHint(1L))));
		// The hint checks that each named table exists, so the error comes while building the
		// hint, before any query runs.
		assertEquals("Table db_nowhere is not present in db", assertThrows(IllegalArgumentException.class, () -> QueryHint.getBlockedNestedLoopHint("db_item", "db_nowhere")).getMessage());

		ZCLSQLException missing = assertThrows(ZCLSQLException.class, () -> API.getDataSet(select("db_nowhere", "id")));
		// SQLSTATE for a missing table is 42S02 on MySQL and 42P01 on PostgreSQL; the driver's
		// SQLException is kept as the cause.
		assertEquals(mysql ? "42S02" : "42P01", missing.getSQLState());
		assertInstanceOf(SQLException.class, missing.getCause());
		assertThrows(ZCLSQLException.class, () -> API.getExplainData(select("db_nowhere", "id"), new SelectQueryOptions()));
	}

	@Test
	void writesThroughEveryWriteMethod() throws Exception
	{
		// The quote and backslash in the name must survive the write and read back unchanged.
		API.insert("db_item", values("db_item", "id", 4, "name", "kiwi's \\ best", "qty", 9));
		// The leading space in " name" is accepted; the duplicate check below shows that names are
		// trimmed. db_copy gets ids 1 to 4 with qty null.
		API.insert("db_copy", List.of("id", " name"), select("db_item", "id", "name"));
		// LIKE 'p%' matches only pear, whose qty becomes 1.
		API.update("db_item", values("db_item", "qty", 1), criteria("db_item", "name", "p%", QueryConstants.LIKE), (WriteQueryOptions) new WriteQueryOptions().addQueryOptimizerHints(QueryHint.getMaxExecutionTimeHint(1000L)));
		UpdateQuery updateQuery = new UpdateQueryImpl("db_item");
		updateQuery.setUpdateColumn("name", null);
		updateQuery.setCriteria(criteria("db_item", "id", 3, QueryConstants.EQUAL));
		API.update(updateQuery);
		// For rows 2 to 4 to be deleted, as the assertion requires, NOT_EQUAL against null must
		// act as IS NOT NULL, because all three names are non-null.
		API.delete("db_copy", criteria("db_copy", "id", 2, QueryConstants.GREATER_EQUAL).and(criteria("db_copy", "name", null, QueryConstants.NOT_EQUAL)));
		DeleteQueryImpl deleteQuery = new DeleteQueryImpl(new Table("db_order"));
		deleteQuery.setCriteria(criteria("db_order", "note", "c", QueryConstants.EQUAL));
		// Note c matches only order 12.
		API.delete(deleteQuery);
		assertEquals(List.of("1|apple|5", "2|pear|1", "3|null|0", "4|kiwi's \\ best|9"), table("db_item"));
		assertEquals(List.of("1|apple|null"), table("db_copy"));
		assertEquals(List.of("10|1|a", "11|1|b"), table("db_order"));

		// " id " trims to a repeat of "id", and a blank name is refused; the message shows the
		// name after trimming.
		assertEquals("Duplicate column name found id", assertThrows(ZCLException.class, () -> API.insert("db_copy", List.of("id", " id "), select("db_item", "id", "id"))).getMessage());
		assertEquals("Unexpected column name ", assertThrows(ZCLException.class, () -> API.insert("db_copy", List.of("id", " "), select("db_item", "id", "name"))).getMessage());
	}

	@Test
	void writesEachDatabaseTreatsItsOwnWay() throws Exception
	{
		Map<Column, Object> insert = values("db_item", "id", 1, "name", "apple", "qty", 6);
		UpdateQuery series = new UpdateQueryImpl("db_item");
		series.setUpdateColumn("qty", new Series(10, 5));
		ZCLDeleteQueryImpl multiDelete = new ZCLDeleteQueryImpl(new Table("db_item", "i"), new Table("db_item", "i"), new Table("db_order", "o"));
		multiDelete.addJoin(new Join(new Table("db_item", "i"), new Table("db_order", "o"), new Criteria(Column.getColumn("i", "id"), Column.getColumn("o", "item_id"), QueryConstants.EQUAL), QueryConstants.INNER_JOIN));
		multiDelete.setCriteria(criteria("o", "note", "a", QueryConstants.EQUAL));
		// Id 1 already exists, so the update map applies: the name becomes apricot and qty keeps
		// 5, while the insert map's 6 is unused.
		API.upsert("db_item", insert, values("db_item", "name", "apricot"));
		if (mysql)
		{
			// Series(10, 5) numbers qty from 10 in steps of 5 in row order, giving 10, 15 and 20.
			API.update(series);
			assertEquals(List.of("1|apricot|10", "2|pear|15", "3|fig|20"), table("db_item"));
			// The join matches item 1 with order 10 (note a), and both rows are deleted from their
			// own tables.
			API.delete(multiDelete);
			assertEquals(List.of("2|pear|15", "3|fig|20"), table("db_item"));
			assertEquals(List.of("11|1|b", "12|2|c"), table("db_order"));
			API.renameIndex("db_item", "db_item_qty", "db_item_qty2");
			// After the rename the old index name is gone, so renaming it again fails.
			assertThrows(ZCLSQLException.class, () -> API.renameIndex("db_item", "db_item_qty", "db_item_qty3"));
		}
		else
		{
			assertThrows(UnsupportedOperationException.class, () -> API.update(series));
			assertEquals("Postgres does not support deleting rows from multiple tables", assertThrows(UnsupportedOperationException.class, () -> API.delete(multiDelete)).getMessage());
			assertEquals("Not implemented for Postgres", assertThrows(ZCLException.class, () -> API.renameIndex("db_item", "db_item_qty", "db_item_qty2")).getMessage());
			// On PostgreSQL only the upsert took effect; the refused calls changed nothing.
			assertEquals(List.of("1|apricot|5", "2|pear|7", "3|fig|0"), table("db_item"));
		}
	}

	@Test
	void preparedStatementsInEveryExecuteForm() throws Exception
	{
		// eq() with no value leaves a placeholder that each execute fills: 7 finds pear, and the
		// map form with qty 0 finds fig.
		SelectStatement select = API.getSelectStatement(select("db_item", "name")).setCriteria(Column.getColumn("db_item", "qty").eq());
		assertEquals(List.of("pear"), rows(select.execute(7)));
		assertEquals(List.of("fig"), rows(select.execute(values("db_item", "qty", 0))));

		// The map is used only for its ordered key set, so the zeros are ignored.
		InsertStatement insert = API.getInsertStatement("db_item", new LinkedHashSet<>(values("db_item", "id", 0, "name", 0).keySet()));
		assertEquals(1, insert.execute(4, "plum"));
		// The batch form returns one update count per row array.
		assertEquals(2, insert.execute(List.of(new Object[] {5, "lime"}, new Object[] {6, "date"})).length);

		LinkedHashSet<Column> qty = new LinkedHashSet<>(values("db_item", "qty", 0).keySet());
		UpdateStatement update = API.getUpdateStatement("db_item", qty, Column.getColumn("db_item", "id").eq());
		// Parameters run over the set columns first, then the criteria: 40 for qty, then 4 for id.
		assertEquals(1, update.execute(40, 4));
		assertEquals(1, update.execute(values("db_item", "qty", 50, "id", 5)));
		UpdateQuery updateQuery = new UpdateQueryImpl("db_item");
		// PREPARED_STMT_CONST makes the set value a placeholder, so this form takes the same
		// (value, id) arguments.
		updateQuery.setUpdateColumn("qty", QueryConstants.PREPARED_STMT_CONST);
		updateQuery.setCriteria(Column.getColumn("db_item", "id").eq());
		assertEquals(1, API.getUpdateStatement(updateQuery).execute(60, 6));

		// Deletes apple by id, then fig by name.
		assertEquals(1, API.getDeleteStatement("db_item", Column.getColumn("db_item", "id").eq()).execute(1));
		DeleteQueryImpl deleteQuery = new DeleteQueryImpl(new Table("db_item"));
		deleteQuery.setCriteria(Column.getColumn("db_item", "name").eq());
		assertEquals(1, API.getDeleteStatement(deleteQuery).execute("fig"));

		UpsertStatement upsert = API.getUpsertStatement("db_item", new LinkedHashSet<>(values("db_item", "id", 0, "name", 0, "qty", 0).keySet()), qty);
		// Arguments are insert values 2, pear and 70, then update value 71. The row exists, so qty
		// becomes 71; MySQL counts an updated duplicate as 2 affected rows, PostgreSQL as 1.
		assertEquals(mysql ? 2 : 1, upsert.execute(2, "pear", 70, 71));
		// Apple and fig were deleted, pear was upserted, and plum, lime and date came from the
		// prepared insert and updates.
		assertEquals(List.of("2|pear|71", "4|plum|40", "5|lime|50", "6|date|60"), table("db_item"));
	}

	@Test
	void dataObjectsReadAndWrittenBack() throws Exception
	{
		SelectQuery join = new SelectQueryImpl(new Table("db_item", "i"));
		join.addJoin(new Join(new Table("db_item", "i"), new Table("db_order", "o"), new Criteria(Column.getColumn("i", "id"), Column.getColumn("o", "item_id"), QueryConstants.EQUAL), QueryConstants.INNER_JOIN));
		join.addSelectColumn(Column.getColumn("i", "*"));
		join.addSelectColumn(Column.getColumn("o", "id"));
		join.addSortColumn(new SortColumn(Column.getColumn("o", "id"), true));
		// Each overload (default, two transaction types, and a no-transaction bean) must give the
		// same result. Apple joins orders 10 and 11 and pear joins 12, yet each item row appears
		// once per table.
		for (DataObject dataObject : List.of(API.getDataObject(join), API.getDataObject(join, TransactionType._REQUIRES), API.getDataObject(join, TransactionType._REQUIRES_NEW),
				API.getDataObject(join, (PersistenceBean) BeanUtil.lookup("ZCLPersistence-NoTransaction"))))
		{
			assertEquals(List.of("apple", "pear"), dataObject.getRows("db_item").stream().map(row -> row.get("name")).toList());
			assertEquals(List.of("10", "11", "12"), dataObject.getRows("db_order").stream().map(row -> String.valueOf(row.get("id"))).toList());
		}

		// qty <= 5 picks apple and fig. Changing their qty to 99 and adding lime, then calling
		// update, writes both changes and the insert.
		DataObject dataObject = API.getDataObject("db_item", criteria("db_item", "qty", 5, QueryConstants.LESS_EQUAL));
		dataObject.getRows("db_item").forEach(row -> row.put("qty", 99));
		dataObject.addRow("db_item", Map.of("id", 7, "name", "lime", "qty", 1));
		API.update(dataObject);
		assertEquals(List.of("1|apple|99", "2|pear|7", "3|fig|99", "7|lime|1"), table("db_item"));
	}

	@Test
	void timeSeriesInsertSql() throws Exception
	{
		QueryConstructor constructor = QueryConstructor.getInstance();
		// Literal values are inlined and PREPARED_STMT_CONST stays a ?, with identifiers quoted
		// per database.
		String insert = constructor.getInsertSqlForTimeSeriesDB("db_copy", values("db_copy", "id", 9, "name", "ts", "qty", QueryConstants.PREPARED_STMT_CONST));
		String insertSelect = constructor.getInsertSqlForTimeSeriesDB("db_copy", List.of("id", "name"), select("db_item", "id", "name"));
		assertEquals(mysql ? "INSERT INTO `db_copy` (`id`, `name`, `qty`) VALUES (9, 'ts', ?)" : "INSERT INTO \"db_copy\" (\"id\", \"name\", \"qty\") VALUES (9, 'ts', ?)", insert);
		// The SQL runs on a DistDBDataAccess connection with qty bound to 3, then the
		// insert-select copies ids 1 to 3 with qty null.
		try (java.sql.Connection conn = DistDBDataAccess.getConnection(); var statement = conn.prepareStatement(insert))
		{
			statement.setInt(1, 3);
			statement.executeUpdate();
			conn.createStatement().execute(insertSelect);
		}
		assertEquals(List.of("1|apple|null", "2|pear|null", "3|fig|null", "9|ts|3"), table("db_copy"));
		// A "*" in the column list is refused.
		assertThrows(ZCLException.class, () -> constructor.getInsertSqlForTimeSeriesDB("db_copy", List.of("id", "*"), select("db_item", "id", "name")));
	}
}
