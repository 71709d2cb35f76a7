/*
 * With the db.type system property cleared, initialize is expected to leave the DB type at MYSQL.
 */
package com.zoho.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.commons.db.rdbms.enums.DBType;

import org.junit.jupiter.api.Test;

class ZCLPropertiesDBTypeFallbackTest
{
	@Test
	void fallsBackToMysqlWhenTheAdapterFailsWithSQLException() throws Exception
	{
		System.clearProperty("db.type");
		ZCLProperties.initialize();
		assertEquals(DBType.MYSQL, ZCLProperties.getDBType());
	}
}
