package com.zoho.commons.cache.redis;

import com.zoho.cache.cg.RedisConnectionPoolHandler;
import com.zoho.commons.cache.shards.redis.RedisShard;
import com.zoho.commons.exception.InitializationException;
import com.zoho.commons.exception.ZCLException;
import com.zoho.commons.util.ZCLProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles initialization and fetching of Redis connections.
 *
 */
public class RedisConnectionHandler {
	private static final Logger LOGGER = Logger.getLogger(RedisConnectionHandler.class.getName());

	/**
	 * Holds the cluster IPs already set up. Entries are keyed by cluster IP only, so a later
	 * initialize for the same IP with another pool name is skipped without any message.
	 */
	private static final List<String> INITIALIZED_CLUSTER_IPS = new ArrayList<>();

	private RedisConnectionHandler() {

	}

	/**
	 * Initializes with the default connection pool.
	 * <p>
	 * Uses config values: <code>redis.max.active.connections</code>, <code>redis.read.timeout</code>
	 *
	 * @param redisShard RedisShard details
	 *
	 * @throws InitializationException if initialization fails due to various reasons
	 */
	public static void initialize(RedisShard redisShard) throws InitializationException {
		// The default pool name is "zoho_commons_pool_" plus the cluster IP. For example, cluster
		// IP "default" gives "zoho_commons_pool_default".
		initialize(redisShard, getDefaultConnectionPoolName(redisShard));
	}

	/**
	 * Initializes with the specified connection pool.
	 * <p>
	 * Uses config values: <code>redis.max.active.connections</code>, <code>redis.read.timeout</code>
	 *
	 * @param redisShard     RedisShard details
	 * @param connectionPool Name of the connection pool
	 *
	 * @throws InitializationException if initialization fails due to various reasons
	 */
	public static synchronized void initialize(RedisShard redisShard, String connectionPool) throws InitializationException {
		try {
			if (!INITIALIZED_CLUSTER_IPS.contains(redisShard.getClusterIp())) {
				// The literal "default" selects the handler overload that takes no address. Any
				// other cluster IP is passed to the handler as the first argument.
				if (redisShard.getClusterIp().equals("default")) {
					RedisConnectionPoolHandler.initialize(
							connectionPool,
							ZCLProperties.getInt("redis.max.active.connections"),
							ZCLProperties.getInt("redis.read.timeout")
					);
				} else {
					RedisConnectionPoolHandler.initialize(
							redisShard.getClusterIp(),
							connectionPool,
							ZCLProperties.getInt("redis.max.active.connections"),
							ZCLProperties.getInt("redis.read.timeout")
					);
				}
				// The IP is recorded only after the pool handler returned without throwing. A
				// failed or skipped attempt is therefore retried on the next call.
				INITIALIZED_CLUSTER_IPS.add(redisShard.getClusterIp());
				LOGGER.log(Level.SEVERE, "[ZCL-Redis] Initialised RedisShard : {0}, connectionPoolName : {1}", new Object[]{redisShard, connectionPool});
			}
		} catch (Exception ex) {
			// A missing Redis configuration is logged and swallowed, and the cluster stays
			// unrecorded. Any other failure propagates as InitializationException. The match is on
			// message text, so a reworded handler message turns the skip into a failure.
			if (ex.getMessage() != null && ex.getMessage().contains("Redis server details are not configured.")) {
				LOGGER.log(Level.SEVERE, ex, () -> "Skipping initialization as Redis details are not configured :: RedisShard : " + redisShard + " ConnectionPoolName : " + connectionPool);
			} else {
				throw new InitializationException("[ZCL-Redis] Exception in initializing RedisShard : " + redisShard + " ConnectionPoolName : " + connectionPool, ex);
			}
		}
	}

	/**
	 * Returns a new instance of Jedis connection to the Redis server.
	 * <p>
	 * Returned Jedis connection can be used in a try-with-resources block, which will internally release the resource.
	 * <p>
	 * Example without try-with-resources:
	 * <pre>
	 * {@code
	 * ZCLJedis redis = RedisConnectionHandler.getRedisConnection(RedisShard.CACHE);
	 * System.out.println("PING returned " + redis.ping());
	 * }
	 * </pre>
	 * <p>
	 * Example with try-with-resources:
	 * <pre>
	 * {@code
	 * try (ZCLJedis redis = RedisConnectionHandler.getRedisConnection(RedisShard.CACHE)) {
	 *     System.out.println("PING returned " + redis.ping());
	 * }
	 * }
	 * </pre>
	 *
	 * @param redisShard RedisShard details
	 *
	 * @return an instance of Jedis connection to the Redis server
	 *
	 * @throws ZCLException if getting Redis connection fails
	 */
	public static ZCLJedis getRedisConnection(RedisShard redisShard) {
		return getRedisConnection(redisShard, getDefaultConnectionPoolName(redisShard));
	}

	/**
	 * Returns a new instance of Jedis connection to the Redis server.
	 * <p>
	 * Returned Jedis connection can be used in a try-with-resources block, which will internally release the resource.
	 * <p>
	 * Example without try-with-resources:
	 * <pre>
	 * {@code
	 * ZCLJedis redis = RedisConnectionHandler.getRedisConnection(RedisShard.CACHE, "SomeConnectionPoolName");
	 * System.out.println("PING returned " + redis.ping());
	 * }
	 * </pre>
	 * <p>
	 * Example with try-with-resources:
	 * <pre>
	 * {@code
	 * try (ZCLJedis redis = RedisConnectionHandler.getRedisConnection(RedisShard.CACHE, "SomeConnectionPoolName")) {
	 *     System.out.println("PING returned " + redis.ping());
	 * }
	 * }
	 * </pre>
	 *
	 * @param redisShard     RedisShard details
	 * @param connectionPool Name of the connection pool
	 *
	 * @return an instance of Jedis connection to the Redis server
	 *
	 * @throws ZCLException if getting Redis connection fails
	 */
	public static ZCLJedis getRedisConnection(RedisShard redisShard, String connectionPool) {
		try {
			// The connection is selected only by the shard's db number and the pool name. With the
			// default pool, the cluster IP enters only through that name.
			return new ZCLJedis(
					RedisConnectionPoolHandler.getRedisConnection(redisShard.getDbNum(), connectionPool)
			);
		} catch (Exception ex) {
			// Failures reach callers as the unchecked ZCLException, with the shard and pool name
			// in the message.
			throw new ZCLException("[ZCL-Redis] Exception in getting redis connection :: RedisShard : " + redisShard + " ConnectionPoolName : " + connectionPool, ex);
		}
	}

	private static String getDefaultConnectionPoolName(RedisShard redisShard) {
		return "zoho_commons_pool_" + redisShard.getClusterIp();
	}
}
