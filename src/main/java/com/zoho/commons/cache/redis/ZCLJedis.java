/*
 * Wraps one Jedis connection so that try-with-resources hands it back; getJedis exposes the raw
 * client, and ping passes straight through.
 */
package com.zoho.commons.cache.redis;

import redis.clients.jedis.Jedis;

/**
 * A pooled Jedis connection; closing it gives the connection back to its pool.
 */
public class ZCLJedis implements AutoCloseable {
	private final Jedis jedis;

	public ZCLJedis(Jedis jedis) {
		this.jedis = jedis;
	}

	public Jedis getJedis() {
		return jedis;
	}

	public String ping() {
		return jedis.ping();
	}

	@Override
	public void close() {
		jedis.close();
	}
}
