/*
 * Runs with setFunctionColumnDataType on and checks that aggregate and operation columns get a
 * java.sql.Types value once their query has executed, through getDataSet, unions and prepared
 * selects alike. It reuses exec, rows and the mysql flag from DBAccessAPITest, but does its own
 * setup with two db_typed rows. An UPPER function and a VARCHAR plus number make getDataSet throw
 * ZCLSQLException instead.
 */
package com.zoho.commons.db.rdbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Function;
import com.adventnet.ds.query.Operation;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UnionQueryImpl;
import com.zoho.commons.TestHome;
import com.zoho.commons.db.rdbms.enums.DBType;
import com.zoho.commons.db.rdbms.options.UnionQueryOptions;
import com.zoho.commons.exception.sql.ZCLSQLException;
import com.zoho.commons.util.ResourceTracker;
import com.zoho.commons.util.ZCLProperties;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The typing path (setFunctionColumnDataType=true), once per database. */
class FunctionTypingTest
{
	@BeforeAll
	static void startWithTyping() throws Exception
	{
		TestHome.create(Map.of("setFunctionColumnDataType", "true", "throwResourceLeakException", "true"), Map.of());
		ZCLProperties.initialize();
		ResourceTracker.initialize();
		// Set here because each test class runs in its own JVM, so DBAccessAPITest's setup never
		// runs for this class.
		DBAccessAPITest.mysql = ZCLProperties.getDBType() == DBType.MYSQL;
		DBAccessAPITest.exec("DROP TABLE IF EXISTS db_typed", "CREATE TABLE db_typed (id INT PRIMARY KEY, name VARCHAR(20), total DECIMAL(10,2), small SMALLINT)", "INSERT INTO db_typed VALUES (1, 'a', 2.50, 3), (2, 'b', 4.00, 5)");
	}

	@AfterEach
	void everyConnectionWasClosed()
	{
		ResourceTracker.checkForLeak();
	}

	static SelectQuery select(Column... columns)
	{
		SelectQuery query = new SelectQueryImpl(new Table("db_typed", "t"));
		List.of(columns).forEach(query::addSelectColumn);
		return query;
	}

	@Test
	void aggregatesAndOperationsGetTheirResultTypes() throws Exception
	{
		Column count = new Column(Column.getColumn("t", "*"), Column.COUNT);
		Column max = new Column(Column.getColumn("t", "id"), Column.MAX);
		Column sum = new Column(Column.getColumn("t", "total"), Column.SUM);
		Column plus = new Operation(Operation.Operator.ADD, max, 2L);
		Column times = new Operation(Operation.Operator.MULTIPLY, sum, 1.5);
		// count 2, max id 2, sum 2.50 + 4.00 = 6.50, max + 2 = 4, and sum × 1.5 = 9.750.
		assertEquals(List.of("2|2|6.50|4|9.750"), DBAccessAPITest.rows(DBAccessAPI.getNoModuleInstance().getDataSet(select(count, max, sum, plus, times))));
		// COUNT and INT plus long give BIGINT, and MAX of INT stays INTEGER. SUM of DECIMAL is
		// DECIMAL on MySQL and NUMERIC on PostgreSQL, and DECIMAL times double gives DECIMAL.
		assertEquals(List.of(Types.BIGINT, Types.INTEGER, DBAccessAPITest.mysql ? Types.DECIMAL : Types.NUMERIC, Types.BIGINT, Types.DECIMAL), List.of(count.getType(), max.getType(), sum.getType(), plus.getType(), times.getType()));

		Column min = new Column(Column.getColumn("t", "name"), Column.MIN);
		// Run only so that min gets typed through the union path; rows reads and closes the
		// result.
		DBAccessAPITest.rows(DBAccessAPI.getNoModuleInstance().getDataSet(new UnionQueryImpl(select(min), select(Column.getColumn("t", "name"))), new UnionQueryOptions()));
		assertEquals(Types.VARCHAR, min.getType());

		assertThrows(ZCLSQLException.class, () -> DBAccessAPI.getNoModuleInstance().getDataSet(select(new Function("UPPER", Column.getColumn("t", "name")))));
		assertThrows(ZCLSQLException.class, () -> DBAccessAPI.getNoModuleInstance().getDataSet(select(new Operation(Operation.Operator.ADD, Column.getColumn("t", "name"), 1L))));
	}

	@Test
	void bothCriteriaSidesSmallintOperandsAndPreparedSelectsAreTyped() throws Exception
	{
		Column left = new Operation(Operation.Operator.ADD, Column.getColumn("t", "id"), 1L);
		Column right = new Operation(Operation.Operator.ADD, Column.getColumn("t", "small"), 1L);
		SelectQuery query = select(Column.getColumn("t", "name"));
		// id + 1 > 1 holds for both rows, but small + 1 > 5 only for row 2 (5 + 1 = 6), leaving b.
		query.setCriteria(new Criteria(left, 1L, QueryConstants.GREATER_THAN).and(new Criteria(right, 5L, QueryConstants.GREATER_THAN)));
		assertEquals(List.of("b"), DBAccessAPITest.rows(DBAccessAPI.getNoModuleInstance().getDataSet(query)));
		// Operations inside criteria are typed too, and SMALLINT plus long becomes BIGINT, the
		// same as INT plus long.
		assertEquals(List.of(Types.BIGINT, Types.BIGINT), List.of(left.getType(), right.getType()));

		Column max = new Column(Column.getColumn("t", "id"), Column.MAX);
		// The prepared select path types the column as well: max id 2, INTEGER.
		assertEquals(List.of("2"), DBAccessAPITest.rows(DBAccessAPI.getNoModuleInstance().getSelectStatement(select(max)).execute()));
		assertEquals(Types.INTEGER, max.getType());
	}
}
