/*
 * Each constant pairs the adapter's type string with a factory for its QueryConstructor subclass.
 */
package com.zoho.commons.db.rdbms.enums;

import com.zoho.commons.db.rdbms.QueryConstructor;
import com.zoho.commons.db.rdbms.QueryConstructorMySQL;
import com.zoho.commons.db.rdbms.QueryConstructorPostgres;

/**
 * Database kinds, each with the DB type string of the relational API's adapter and its query
 * constructor.
 */
public enum DBType {
	MYSQL("mysql") {
		@Override
		public QueryConstructor getQueryConstructor() {
			return new QueryConstructorMySQL();
		}
	},
	POSTGRES("postgres") {
		@Override
		public QueryConstructor getQueryConstructor() {
			return new QueryConstructorPostgres();
		}
	};

	private final String value;

	DBType(String value) {
		this.value = value;
	}

	public abstract QueryConstructor getQueryConstructor();

	/**
	 * The match ignores case, so "MySQL" gives MYSQL. Null or an unknown string matches nothing
	 * and throws IllegalArgumentException.
	 */
	public static DBType fromStringValue(String value) {
		for (DBType dbType : values()) {
			if (dbType.value.equalsIgnoreCase(value)) {
				return dbType;
			}
		}
		throw new IllegalArgumentException("Unknown DB type : " + value);
	}
}
