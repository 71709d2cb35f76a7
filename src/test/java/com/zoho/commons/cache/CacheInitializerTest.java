/*
 * Builds a home with one module, Sales, whose shard file puts sessions on database 5 and reports
 * on database 6 of the same Redis server as the cache. It initializes properties, shards and cache
 * in that order. It then shows that one key keeps separate values per database.
 */
package com.zoho.commons.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.commons.TestHome;
import com.zoho.commons.cache.redis.RedisConnectionHandler;
import com.zoho.commons.cache.redis.ZCLJedis;
import com.zoho.commons.cache.shards.ShardsInitializer;
import com.zoho.commons.cache.shards.redis.RedisShard;
import com.zoho.commons.util.ZCLProperties;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class CacheInitializerTest
{
	@Test
	void cacheAndConfiguredShardsKeepTheirOwnData() throws Exception
	{
		String address = System.getProperty("redis.default.address");
		TestHome.create(Map.of(), Map.of("conf/module.xml", "<modules><Module MODULENAME=\"Sales\"/></modules>",
				"conf/Sales/zcl-shards.properties", "sessions.cluster.ip=" + address + "\nsessions.db.num=5\nreports.cluster.ip=" + address + "\nreports.db.num=6\n"));
		ZCLProperties.initialize();
		ShardsInitializer.initialize();
		CacheInitializer.initialize();
		// A random key keeps runs against a shared server from seeing each other's data.
		String key = "zcl-test:" + UUID.randomUUID();
		try (ZCLJedis cache = RedisConnectionHandler.getRedisConnection(RedisShard.CACHE);
				ZCLJedis sessions = RedisConnectionHandler.getRedisConnection(new RedisShard(address, 5));
				ZCLJedis reports = RedisConnectionHandler.getRedisConnection(new RedisShard(address, 6)))
		{
			try
			{
				cache.getJedis().set(key, "cache");
				sessions.getJedis().set(key, "sessions");
				assertEquals("cache", cache.getJedis().get(key));
				assertEquals("sessions", sessions.getJedis().get(key));
				// Nothing was written to database 6, so the key reads back null there.
				assertNull(reports.getJedis().get(key));
			}
			finally
			{
				// Cleanup deletes only from the two databases that were written.
				cache.getJedis().del(key);
				sessions.getJedis().del(key);
			}
		}
	}
}
