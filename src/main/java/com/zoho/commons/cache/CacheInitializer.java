/*
 * Builds the Redis connection pool for the fixed CACHE shard, the "default" cluster at database 0,
 * through one static call.
 */
package com.zoho.commons.cache;

import com.zoho.commons.cache.redis.RedisConnectionHandler;
import com.zoho.commons.cache.shards.redis.RedisShard;
import com.zoho.commons.exception.InitializationException;

/**
 * Initializes the connection pool of the cache shard.
 */
public class CacheInitializer {
	/**
	 * The private constructor leaves only the static entry point.
	 */
	private CacheInitializer() {

	}

	public static void initialize() throws InitializationException {
		RedisConnectionHandler.initialize(RedisShard.CACHE);
	}
}
