package com.zoho.zos.sdk.interfaces.api;

import com.zoho.zos.commons.entity.bucket.ZOSBucket;
import com.zoho.zos.commons.entity.object.VersionSummary;
import com.zoho.zos.commons.entity.object.ZOSObject;
import com.zoho.zos.sdk.application.exception.ZOSException;
import com.zoho.zos.sdk.application.exception.ZOSException.ErrorCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/** Stand-in for the object-storage SDK client: buckets and object versions kept in this JVM's memory, TTL honoured, trashed versions kept aside, signatures an HMAC of bucket and key. */
public class StratusClientAPI
{
	private static final Map<String, ZOSBucket> BUCKETS = new HashMap<>();
	private static final Map<String, TreeMap<String, List<Stored>>> OBJECTS = new HashMap<>();
	private static final byte[] SIGNING_KEY = new byte[32];
	private static long lastObjectId;

	static
	{
		new SecureRandom().nextBytes(SIGNING_KEY);
	}

	private static final class Stored
	{
		final long id;
		final String key;
		final String version;
		final String userMetadata;
		final byte[] content;
		final Timestamp createdAt = new Timestamp(now());
		Long expiresAt;
		boolean trashed;

		Stored(long id, String key, String version, String userMetadata, byte[] content, Long ttlInSeconds)
		{
			this.id = id;
			this.key = key;
			this.version = version;
			this.userMetadata = userMetadata;
			this.content = content;
			this.expiresAt = ttlInSeconds != null ? createdAt.getTime() + ttlInSeconds * 1000 : null;
		}

		boolean isLive()
		{
			return !trashed && (expiresAt == null || expiresAt > now());
		}
	}

	public static synchronized ZOSBucket createBucket(JSONObject bucketDetails) throws ZOSException
	{
		String name = bucketDetails.getString("bucketName");
		if (BUCKETS.containsKey(name))
		{
			throw new ZOSException(ErrorCode.BUCKET_ALREADY_EXISTS, name);
		}
		ZOSBucket bucket = new ZOSBucket(name, bucketDetails.optBoolean("versioned"), bucketDetails.optBoolean("defaultEncryption"), bucketDetails.optString("dataspaceId", null));
		BUCKETS.put(name, bucket);
		OBJECTS.put(name, new TreeMap<>());
		return bucket;
	}

	/** Null when no bucket has this name. */
	public static synchronized ZOSBucket getBucket(String bucketName) throws ZOSException
	{
		return BUCKETS.get(bucketName);
	}

	/** The object is stored when the returned object's data stream is closed. */
	public static synchronized ZOSObject createObject(ZOSBucket bucket, JSONObject objectDetails) throws ZOSException
	{
		String key = objectDetails.getString("key");
		Stored current = latest(keys(bucket.getName()).get(key), null);
		if (current != null && !objectDetails.optBoolean("overwrite"))
		{
			throw new ZOSException(ErrorCode.KEY_ALREADY_EXISTS, key);
		}
		long id = current != null ? current.id : ++lastObjectId;
		String version = UUID.randomUUID().toString();
		String userMetadata = objectDetails.optString("userMetadata", null);
		Long ttlInSeconds = objectDetails.has("ttl") ? objectDetails.getLong("ttl") : null;
		ZOSObject object = new ZOSObject(bucket, id, key, version, userMetadata, null, null);
		object.setObjectData(new ByteArrayOutputStream()
		{
			private boolean closed;

			@Override
			public void close()
			{
				if (!closed)
				{
					closed = true;
					store(bucket, new Stored(id, key, version, userMetadata, toByteArray(), ttlInSeconds));
				}
			}
		});
		return object;
	}

	public static synchronized ZOSObject headObject(JSONObject objectDetails) throws ZOSException
	{
		return toZOSObject(objectDetails.getString("bucketName"), find(objectDetails), objectDetails.optBoolean("retrieveMeta"));
	}

	public static synchronized ZOSObject getObject(JSONObject objectDetails) throws ZOSException
	{
		Stored stored = find(objectDetails);
		ZOSObject object = toZOSObject(objectDetails.getString("bucketName"), stored, objectDetails.optBoolean("retrieveMeta"));
		object.setObjectContent(new ByteArrayInputStream(stored.content));
		return object;
	}

	/** The current version of every live key starting with the prefix, in key order. */
	public static synchronized List<ZOSObject> listObjects(String bucketName, JSONObject listDetails) throws ZOSException
	{
		String prefix = listDetails.optString("prefix");
		List<ZOSObject> objects = new ArrayList<>();
		for (Map.Entry<String, List<Stored>> entry : keys(bucketName).entrySet())
		{
			Stored current = latest(entry.getValue(), null);
			if (entry.getKey().startsWith(prefix) && current != null)
			{
				objects.add(toZOSObject(bucketName, current, listDetails.optBoolean("retrieveMeta")));
			}
		}
		return objects;
	}

	public static synchronized void updateObjectExpiration(JSONObject objectDetails) throws ZOSException
	{
		long expiresAt = now() + objectDetails.getLong("ttl") * 1000;
		targets(objectDetails).forEach(stored -> stored.expiresAt = expiresAt);
	}

	public static synchronized void resetObjectExpiration(JSONObject objectDetails) throws ZOSException
	{
		targets(objectDetails).forEach(stored -> stored.expiresAt = null);
	}

	public static synchronized void removeObject(JSONObject objectDetails) throws ZOSException
	{
		targets(objectDetails).forEach(stored -> stored.trashed = true);
	}

	public static synchronized void removeObjectsByPrefix(JSONObject prefixDetails) throws ZOSException
	{
		String prefix = prefixDetails.getString("prefix");
		for (Map.Entry<String, List<Stored>> entry : keys(prefixDetails.getString("bucketName")).entrySet())
		{
			if (entry.getKey().startsWith(prefix))
			{
				entry.getValue().forEach(stored -> stored.trashed = true);
			}
		}
	}

	public static String signObject(ZOSBucket bucket, String key) throws ZOSException
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
			return HexFormat.of().formatHex(mac.doFinal((bucket.getName() + "/" + key).getBytes(StandardCharsets.UTF_8)));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The live versions of the key, oldest first. */
	public static synchronized List<VersionSummary> listKeyVersions(JSONObject keyDetails) throws ZOSException
	{
		List<VersionSummary> summaries = new ArrayList<>();
		for (Stored stored : keys(keyDetails.getString("bucketName")).getOrDefault(keyDetails.getString("key"), List.of()))
		{
			if (stored.isLive())
			{
				summaries.add(new VersionSummary(stored.version, (long) stored.content.length, stored.createdAt));
			}
		}
		return summaries;
	}

	/** This clock runs ahead of the system's by the setting zos.clock.offset.seconds, so a test can let a TTL run out. */
	private static long now()
	{
		return System.currentTimeMillis() + Long.getLong("zos.clock.offset.seconds", 0) * 1000;
	}

	private static synchronized void store(ZOSBucket bucket, Stored stored)
	{
		List<Stored> versions = OBJECTS.get(bucket.getName()).computeIfAbsent(stored.key, key -> new ArrayList<>());
		if (!bucket.isVersioned())
		{
			versions.removeIf(Stored::isLive);
		}
		versions.add(stored);
	}

	private static TreeMap<String, List<Stored>> keys(String bucketName) throws ZOSException
	{
		TreeMap<String, List<Stored>> keys = OBJECTS.get(bucketName);
		if (keys == null)
		{
			throw new ZOSException(ErrorCode.BUCKET_NOT_FOUND, bucketName);
		}
		return keys;
	}

	/** The newest live version (the given one when a version is named), or null. */
	private static Stored latest(List<Stored> versions, String version)
	{
		Stored found = null;
		for (Stored stored : versions != null ? versions : List.<Stored>of())
		{
			if (stored.isLive() && (version == null || version.equals(stored.version)))
			{
				found = stored;
			}
		}
		return found;
	}

	private static Stored find(JSONObject objectDetails) throws ZOSException
	{
		String key = objectDetails.getString("key");
		Stored found = latest(keys(objectDetails.getString("bucketName")).get(key), objectDetails.optString("version", null));
		if (found == null)
		{
			throw new ZOSException(ErrorCode.KEY_NOT_FOUND, key);
		}
		return found;
	}

	/** The given version, or every live version of the key when none is given. */
	private static List<Stored> targets(JSONObject objectDetails) throws ZOSException
	{
		Stored found = find(objectDetails);
		return objectDetails.has("version") ? List.of(found) : keys(objectDetails.getString("bucketName")).get(found.key).stream().filter(Stored::isLive).toList();
	}

	private static ZOSObject toZOSObject(String bucketName, Stored stored, boolean withUserMetadata)
	{
		return new ZOSObject(BUCKETS.get(bucketName), stored.id, stored.key, stored.version, withUserMetadata ? stored.userMetadata : null, stored.createdAt, (long) stored.content.length);
	}
}
