/*
 * Maps each read target to the bean name looked up for it.
 */
package com.zoho.commons.db.rdbms;

/**
 * Where a read goes: _MASTER through the relational API, _SLAVE through the bean named here.
 */
public enum DataSource {
	_MASTER("ZCLMasterDataSource"),
	_SLAVE("ZCLSlaveDataSource");

	/**
	 * For example, _SLAVE carries "ZCLSlaveDataSource".
	 */
	private final String beanName;

	DataSource(String beanName) {
		this.beanName = beanName;
	}

	public String getBeanName() {
		return beanName;
	}
}
