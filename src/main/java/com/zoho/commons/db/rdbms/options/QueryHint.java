package com.zoho.commons.db.rdbms.options;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.zoho.commons.exception.ZCLException;

import java.util.Arrays;

/**
 * Optimizer hint plus its arguments. The argument array is stored as given, so later changes to a
 * caller's array show up in the SQL text.
 */
public class QueryHint {
	
	/**
	 * Package-private so UnionQueryOptions can check which kind of hint this is.
	 */
	Hint hint;
	private Object[] args;
	
	enum Hint {
		MAX_EXECUTION_TIME,
		BKA, NO_BKA,
		BNL, NO_BNL,
		SET_VAR,
		JOIN_ORDER,
	}
	private QueryHint(Hint hint,Object[] args) {
		this.hint = hint;
		this.args = args;
	}
	
	public String getStringForSql() {
		// Renders as NAME( a1, a2). For example, args {"A","B"} give "BKA( A, B)", and no args
		// give "BKA()".
		StringBuilder hintBuilder = new StringBuilder(hint + "(");
		if(args != null && args.length > 0) {
			for(int i = 0; i < args.length; i++) {
				hintBuilder.append(" ").append(args[i]);
				if(i != args.length - 1) {
					hintBuilder.append(",");
				}
			}
		}
		return hintBuilder.append(")").toString();
	}
	
	public String getHintName() {
		return hint.name();
	}
	
	@Override
	public String toString() {
		return hint + " : " + Arrays.toString(args);
	}
	
	public static QueryHint getMaxExecutionTimeHint(Long timeInMillis) {
		return new QueryHint(Hint.MAX_EXECUTION_TIME, new Object[] {timeInMillis});
	}
	
	/**Enables the use of Batched Key Access (BKA), a join optimization strategy.
	 * @param tableNames optional. If not provided, then this hint will be applied to all eligible tables.
	 * @return QueryHint
	 */
	public static QueryHint getBatchedKeyAccessHint(String... tableNames) {
		checkForValidTables(tableNames);
		return new QueryHint(Hint.BKA, tableNames);
	}
	
	/**Disables the use of Batched Key Access (BKA).
	 * @param tableNames optional. If not provided, then this hint will be applied to all eligible tables.
	 * @return QueryHint
	 */
	public static QueryHint getNoBatchedKeyAccessHint(String... tableNames) {
		checkForValidTables(tableNames);
		return new QueryHint(Hint.NO_BKA, tableNames);
	}
	
	/**Enables the use of a block nested-loop join, hash join or both.
	 * @param tableNames optional. If not provided, then this hint will be applied to all eligible tables.
	 * @return QueryHint
	 */
	public static QueryHint getBlockedNestedLoopHint(String... tableNames) {
		checkForValidTables(tableNames);
		return new QueryHint(Hint.BNL, tableNames);
	}
	
	/**Disables the use of a block nested-loop join, hash join or both.
	 * @param tableNames optional. If not provided, then this hint will be applied to all eligible tables.
	 * @return QueryHint
	 */
	public static QueryHint getNoBlockedNestedLoopHint(String... tableNames) {
		checkForValidTables(tableNames);
		return new QueryHint(Hint.NO_BNL, tableNames);
	}
	
	/**
	 * Specify variable and value for the session
	 */
	public static QueryHint getSetVariableHint(String varName,String value) {
		// SET_VAR carries one preformatted argument. ("x","1") renders as "SET_VAR( x = 1)".
		return new QueryHint(Hint.SET_VAR, new Object[] {varName + " = " + value});
	}
	
	/**Table names in this hint must appear according to the order of join in sql query, if it is unknown to the optimizer, then
	 * it ignores the join order.
	 * @param tableNames NotNull Hint
	 * @return QueryHint
	 */
	public static QueryHint getJoinOrderHint(String... tableNames) {
		// Unlike the BKA and BNL factories, table names here are not checked against metadata.
		return new QueryHint(Hint.JOIN_ORDER, tableNames);
	}
	
	private static void checkForValidTables(String... tableNames) {
		// A null or empty list skips lookup, so the hint covers all eligible tables.
		if(tableNames != null && tableNames.length > 0) {
			try {
				for(String tableName : tableNames) {
					if(MetaDataUtil.getTableDefinitionByName(tableName) == null) {
						throw new IllegalArgumentException("Table " +  tableName + " is not present in db");
					}
				}
			} catch (MetaDataException m) {
				// Metadata failures become unchecked ZCLException. An unknown table raises
				// IllegalArgumentException instead.
				throw new ZCLException(m);
			}
		}
	}
}
