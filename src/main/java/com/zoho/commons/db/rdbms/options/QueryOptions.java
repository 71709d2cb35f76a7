/*
 * Base for read and write options; holds an ordered list of optimizer hints.
 */
package com.zoho.commons.db.rdbms.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Optimizer hints shared by read and write options.
 */
public abstract class QueryOptions {

	private final List<QueryHint> queryHints = new ArrayList<>();

	/**
	 * The live list; subclasses add to it.
	 */
	public List<QueryHint> getQueryHints() {
		return queryHints;
	}

	/**
	 * Appends the hints in order and keeps duplicates. It returns QueryOptions, so a chained call
	 * loses the subclass type.
	 */
	public QueryOptions addQueryOptimizerHints(QueryHint... optimizerHints) {
		Collections.addAll(queryHints, optimizerHints);
		return this;
	}
}
