/*
 * Holds an immutable pair of cluster address and database number, the unit that
 * RedisConnectionHandler initializes.
 */
package com.zoho.commons.cache.shards.redis;

/**
 * A Redis cluster ("default" or host:port) and the database number used on it.
 */
public class RedisShard {
	/**
	 * The "default" cluster at database 0; CacheInitializer initializes this shared instance.
	 */
	public static final RedisShard CACHE = new RedisShard("default", 0);

	private final String clusterIp;
	private final int dbNum;

	public RedisShard(String clusterIp, int dbNum) {
		this.clusterIp = clusterIp;
		this.dbNum = dbNum;
	}

	public String getClusterIp() {
		return clusterIp;
	}

	public int getDbNum() {
		return dbNum;
	}

	@Override
	public String toString() {
		return "RedisShard{clusterIp=" + clusterIp + ", dbNum=" + dbNum + "}";
	}
}
