package com.zoho.commons.db.rdbms.options;

/**
 * Options of an insert, upsert, update or delete: optimizer hints only.
 */
public class WriteQueryOptions extends QueryOptions {
}
