package com.zoho.cache.cg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/** Stand-in for the host's Redis pool handler: named pools of real Jedis connections; the "default" cluster's address is the system property redis.default.address (host:port). */
public class RedisConnectionPoolHandler
{
	private static final Map<String, JedisPool> POOLS = new ConcurrentHashMap<>();

	private RedisConnectionPoolHandler()
	{
	}

	public static void initialize(String poolName, int maxActive, int readTimeout)
	{
		String address = System.getProperty("redis.default.address");
		if (address == null || address.isBlank())
		{
			throw new IllegalStateException("Redis server details are not configured. Set the system property redis.default.address");
		}
		initialize(address, poolName, maxActive, readTimeout);
	}

	public static void initialize(String clusterAddress, String poolName, int maxActive, int readTimeout)
	{
		HostAndPort hostAndPort = HostAndPort.from(clusterAddress);
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxTotal(maxActive);
		JedisPool pool = new JedisPool(config, hostAndPort.getHost(), hostAndPort.getPort(), readTimeout);
		try (Jedis jedis = pool.getResource())
		{
			jedis.ping();
		}
		catch (RuntimeException e)
		{
			pool.close();
			throw e;
		}
		POOLS.put(poolName, pool);
	}

	public static Jedis getRedisConnection(int db, String poolName)
	{
		JedisPool pool = POOLS.get(poolName);
		if (pool == null)
		{
			throw new IllegalArgumentException("No Redis pool named " + poolName);
		}
		Jedis jedis = pool.getResource();
		try
		{
			jedis.select(db);
		}
		catch (RuntimeException e)
		{
			jedis.close();
			throw e;
		}
		return jedis;
	}
}
