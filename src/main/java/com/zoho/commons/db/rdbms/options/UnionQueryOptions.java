/*
 * Splits optimizer hints for a union query between two levels. MAX_EXECUTION_TIME and SET_VAR
 * hints go on the union itself, while every other hint kind goes into its own SelectQueryOptions,
 * one per call, kept in call order in a list. Each add method rejects hints that belong to the
 * other level with a ZCLException.
 */
package com.zoho.commons.db.rdbms.options;

import com.zoho.commons.db.rdbms.DataSource;
import com.zoho.commons.exception.ZCLException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnionQueryOptions extends ReadQueryOptions {

	private final List<SelectQueryOptions> selectQueryWiseOptions = new ArrayList<>();

	@Override
	public UnionQueryOptions setDataSource(DataSource dataSource) {
		return (UnionQueryOptions) super.setDataSource(dataSource);
	}

	@Override
	public UnionQueryOptions addStraightJoin() {
		return (UnionQueryOptions) super.addStraightJoin();
	}

	@Override
	public UnionQueryOptions setLockType(LockType lockType) {
		return (UnionQueryOptions) super.setLockType(lockType);
	}

	/**
	 * Returns the live list, so changes made by callers show up in these options.
	 */
	public List<SelectQueryOptions> getAllSelectQueryOptions() {
		return selectQueryWiseOptions;
	}

	@Override
	public QueryOptions addQueryOptimizerHints(QueryHint... optimizerHints) {
		for(QueryHint queryHint : optimizerHints) {
			if(!queryHint.hint.equals(QueryHint.Hint.MAX_EXECUTION_TIME) && !queryHint.hint.equals(QueryHint.Hint.SET_VAR)) {
				throw new ZCLException("Only MAX_EXECUTION_TIME and SET_VAR hints are allowed for union query, remaining hints must be set using UnionSelectQueryOptions for each select query");
			}
		}
		Collections.addAll(getQueryHints(), optimizerHints);
		return this;
	}

	/**
	 * add optimizerHints like BKA, BNL, NO_BNL, NO_BKA for specific select query of union
	 */
	public void addSelectQueryWiseOptimizerHints(List<QueryHint> optimizerHints) {
		// A fresh SelectQueryOptions is appended only after all hints pass, so a failing call adds
		// no entry, and each successful call adds exactly one, even for an empty list.
		SelectQueryOptions selectQueryOptions = new SelectQueryOptions();
		for(QueryHint queryHint : optimizerHints) {
			if(queryHint.hint.equals(QueryHint.Hint.MAX_EXECUTION_TIME) || queryHint.hint.equals(QueryHint.Hint.SET_VAR)) {
				throw new ZCLException("MAX_EXECUTION_TIME and SET_VAR hints must be set for union query in UnionQueryOptions");
			}
			selectQueryOptions.addQueryOptimizerHints(queryHint);
		}
		selectQueryWiseOptions.add(selectQueryOptions);
	}

}
