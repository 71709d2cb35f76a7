/*
 * Exercises RedisConnectionHandler.initialize and getRedisConnection. A shard initialized while
 * its address property is unset gives no connection, and initializing it again once the address is
 * set builds a working pool. An unreachable shard makes every initialize fail with the Jedis error
 * as cause, and afterwards no connection is handed out.
 */
package com.zoho.commons.cache.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.commons.cache.shards.redis.RedisShard;
import com.zoho.commons.exception.InitializationException;
import com.zoho.commons.exception.ZCLException;
import com.zoho.commons.util.ZCLProperties;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.exceptions.JedisConnectionException;

class RedisConnectionHandlerTest
{
	/**
	 * Read at class load, before initialize clears the property, so the tests can restore it
	 * later.
	 */
	private static final String ADDRESS = System.getProperty("redis.default.address");

	@BeforeAll
	static void initialize() throws IOException
	{
		// With the property cleared before ZCLProperties.initialize, the first CACHE initialize
		// has no address to connect to.
		System.clearProperty("redis.default.address");
		ZCLProperties.initialize();
	}

	@Test
	void clusterIsRetriedUntilItsPoolIsMadeThenSkipped() throws Exception
	{
		RedisConnectionHandler.initialize(RedisShard.CACHE);
		assertThrows(ZCLException.class, () -> RedisConnectionHandler.getRedisConnection(RedisShard.CACHE));
		System.setProperty("redis.default.address", ADDRESS);
		RedisConnectionHandler.initialize(RedisShard.CACHE);
		try (ZCLJedis redis = RedisConnectionHandler.getRedisConnection(RedisShard.CACHE))
		{
			assertEquals("PONG", redis.ping());
		}
		RedisShard otherPool = new RedisShard("default", 7);
		// After the CACHE pool exists, initializing another shard on address "default" under a
		// pool name still leaves no connection for that shard and name.
		RedisConnectionHandler.initialize(otherPool, "zcl_test_pool");
		assertThrows(ZCLException.class, () -> RedisConnectionHandler.getRedisConnection(otherPool, "zcl_test_pool"));
	}

	@Test
	void unreachableClusterFailsOnEveryInitializeAndGivesNoConnection()
	{
		// Port 1 on the real server's host is used so that connecting fails. The loop shows that a
		// failed initialize is not remembered: each call tries again and throws again.
		RedisShard unreachable = new RedisShard(HostAndPort.from(ADDRESS).getHost() + ":1", 7);
		for (int attempt = 0; attempt < 2; attempt++)
		{
			InitializationException e = assertThrows(InitializationException.class, () -> RedisConnectionHandler.initialize(unreachable));
			assertInstanceOf(JedisConnectionException.class, e.getCause());
		}
		ZCLException e = assertThrows(ZCLException.class, () -> RedisConnectionHandler.getRedisConnection(unreachable));
		assertInstanceOf(IllegalArgumentException.class, e.getCause());
	}
}
