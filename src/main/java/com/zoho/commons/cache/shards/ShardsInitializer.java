/*
 * Reads each module's zcl-shards.properties and builds one RedisShard per shard name. It then
 * hands each shard to RedisConnectionHandler.initialize, one shard at a time, in file order.
 */
package com.zoho.commons.cache.shards;

import com.zoho.commons.cache.redis.RedisConnectionHandler;
import com.zoho.commons.cache.shards.redis.RedisShard;
import com.zoho.commons.exception.InitializationException;
import com.zoho.commons.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Initializes the Redis shards declared in every module's zcl-shards.properties:
 * <code>&lt;shard&gt;.cluster.ip=default|host:port</code> and <code>&lt;shard&gt;.db.num=&lt;number&gt;</code>.
 */
public class ShardsInitializer {
	private ShardsInitializer() {

	}

	public static void initialize() throws IOException, InitializationException {
		// Every module's zcl-shards.properties is read, so shards from all modules are initialized
		// in one pass.
		for (File shardConfFile : CommonUtil.getConfFileFromAllModules("zcl-shards.properties")) {
			Properties shardProperties = CommonUtil.loadProperties(shardConfFile);
			for (String key : shardProperties.stringPropertyNames()) {
				// Only the .cluster.ip key starts a shard; its .db.num partner is read through it
				// and is never handled on its own.
				if (key.endsWith(".cluster.ip")) {
					// For example, the key "orders.cluster.ip" gives the shard name "orders", and
					// the lookup below reads "orders.db.num".
					String shardName = key.substring(0, key.length() - ".cluster.ip".length());
					// If the .db.num key is missing, parseInt gets null and throws an unchecked
					// NumberFormatException, which ends the loop; shards initialized before it
					// stay set up.
					RedisShard redisShard = new RedisShard(shardProperties.getProperty(key), Integer.parseInt(shardProperties.getProperty(shardName + ".db.num")));
					RedisConnectionHandler.initialize(redisShard);
				}
			}
		}
	}
}
