/*
 * Pairs a topic's processor with the transaction type it runs under; both are fixed at
 * construction and never checked for null.
 */
package com.zoho.commons.queue.consumer;

import com.zoho.commons.db.rdbms.enums.TransactionType;

/**
 * The processor of a ZQueue topic and the transaction type its bean runs it in.
 */
public class ProcessorInfo<K, V> {
	private final Processor<K, V> consumerProcessor;
	private final TransactionType transactionType;

	public ProcessorInfo(Processor<K, V> consumerProcessor, TransactionType transactionType) {
		this.consumerProcessor = consumerProcessor;
		this.transactionType = transactionType;
	}

	public Processor<K, V> getConsumerProcessor() {
		return consumerProcessor;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}
}
