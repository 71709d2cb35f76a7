/*
 * Maps each lock mode to a SQL suffix.
 */
package com.zoho.commons.db.rdbms.options;

/**
 * Row lock of a read. The lock string is appended right after the generated SQL, so it carries its
 * own leading space.
 */
public enum LockType {
	/**
	 * The empty suffix means NONE can be appended without any check.
	 */
	NONE(""),
	FOR_UPDATE(" FOR UPDATE");

	private final String lockString;

	LockType(String lockString) {
		this.lockString = lockString;
	}

	public String getLockString() {
		return lockString;
	}
}
