/*
 * Immutable start and step pair for a numbering update value.
 */
package com.zoho.commons.db.rdbms.datatype;

/**
 * Update value that numbers the updated rows: initialValue, initialValue + stepValue, ... in
 * update order.
 */
public class Series {

	private final long initialValue;
	private final long stepValue;

	/**
	 * For example, Series(100, 10) numbers the rows 100, 110, 120.
	 */
	public Series(long initialValue, long stepValue) {
		this.initialValue = initialValue;
		this.stepValue = stepValue;
	}

	public long getInitialValue() {
		return initialValue;
	}

	public long getStepValue() {
		return stepValue;
	}
}
