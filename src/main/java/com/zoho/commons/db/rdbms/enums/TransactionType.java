/*
 * Maps the numeric codes found in configuration to transaction attributes.
 */
package com.zoho.commons.db.rdbms.enums;

/**
 * Transaction attribute a consumer processor bean runs in; the code is what zcl-queue.properties
 * holds in <topic>.consumer.processor.transaction.type.
 */
public enum TransactionType {
	_REQUIRES(1),
	_SUPPORTS(2),
	_REQUIRES_NEW(3),
	_NO_SUPPORT(4);

	private final int code;

	TransactionType(int code) {
		this.code = code;
	}

	/**
	 * Overloads the enum's own valueOf(String) to take a code; for example, 3 gives _REQUIRES_NEW,
	 * and 5 throws IllegalArgumentException.
	 */
	public static TransactionType valueOf(int code) {
		for (TransactionType transactionType : values()) {
			if (transactionType.code == code) {
				return transactionType;
			}
		}
		throw new IllegalArgumentException("Unknown transaction type : " + code);
	}
}
