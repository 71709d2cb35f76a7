/*
 * Exercises a storage bucket client end to end: buckets are created and looked up through
 * StratusUtil, and objects are written through an output stream and read back with their metadata,
 * versions, time-to-live and signed URLs. A static setUp loads the configuration, starts resource
 * tracking and registers a service-info supplier before any test runs, and the bucket URL later
 * embeds that supplier's id. Helper methods keep stream handling and exception unwrapping out of
 * the tests. Each test uses its own bucket name, because creating an existing name fails.
 */
package com.zoho.commons.file.stratus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.commons.ServiceInfoSupplier;
import com.zoho.commons.db.rdbms.enums.DBType;
import com.zoho.commons.exception.ZCLException;
import com.zoho.commons.util.ResourceTracker;
import com.zoho.commons.util.ServiceInfoHolder;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.zos.sdk.application.exception.ZOSException;
import com.zoho.zos.sdk.application.exception.ZOSException.ErrorCode;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class BucketTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		// Configuration and resource tracking are set up before the supplier is registered, and
		// every test depends on all three being in place.
		ZCLProperties.initialize(new File("conf/ZCL/zcl-config.properties"), DBType.MYSQL);
		ResourceTracker.initialize();
		ServiceInfoHolder.registerSupplier(new ServiceInfoSupplier()
		{
			public String getDataspaceName()
			{
				return "ds1";
			}

			public String getIdForStratusBucketName()
			{
				// This id appears in the bucket segment of the signed URL, as in reports-svc1.
				return "svc1";
			}
		});
	}

	/**
	 * The stream is always closed, even on failure. Any exception from creating, writing or
	 * closing it reaches the caller, which is how assertWrapped sees a refused overwrite.
	 */
	private static void write(Bucket bucket, String key, ObjectParams params, String text) throws Exception
	{
		try (OutputStream out = bucket.createObject(key, params))
		{
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Decodes the whole content as UTF-8 and always closes the content stream.
	 */
	private static String read(ObjectInfoWithContent object) throws Exception
	{
		try (InputStream in = object.getContentStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Passes only if call throws a ZCLException whose cause is a ZOSException carrying errorCode.
	 * A cause of another type fails the test with a ClassCastException instead.
	 */
	private static void assertWrapped(ErrorCode errorCode, Executable call)
	{
		assertEquals(errorCode, ((ZOSException) assertThrows(ZCLException.class, call).getCause()).getErrorCode());
	}

	@Test
	void objectsLiveInAVersionedBucket() throws Exception
	{
		// The second argument makes the bucket versioned, as the next check confirms.
		Bucket bucket = StratusUtil.createBucket("reports", true, false, 7L);
		assertTrue(StratusUtil.getBucket("reports").isVersioned());
		write(bucket, "docs/a", ObjectParams.newInstance(), "one");
		// In a versioned bucket the overwrite keeps the first write as an older version. So docs/a
		// ends with two versions and a current length of 4 bytes for "two!".
		write(bucket, "docs/a", ObjectParams.newInstance().setOverwriteExisting(true), "two!");
		write(bucket, "docs/b", ObjectParams.newInstance().addAdditionalMetaData("m1").setTTL(300), "b");
		write(bucket, "misc/c", ObjectParams.newInstance(), "c");

		ObjectInfoWithContent latest = bucket.getObjectInfoWithContent("docs/a");
		assertEquals("two!", read(latest));
		assertEquals(4L, latest.getContentLength());
		assertEquals(2, latest.getNumberOfVersions());
		// The iterator yields the oldest version first, the one holding "one". Asking for it by id
		// returns that content and reports that id as its current version.
		String firstVersion = latest.getAllVersionsInfo().next().getVersionId();
		assertEquals("one", read(bucket.getObjectInfoWithContent("docs/a", firstVersion)));
		assertEquals(firstVersion, bucket.getObjectInfo("docs/a", firstVersion).getCurrentVersionId());

		// Passing true also returns the additional metadata, which a plain lookup leaves null.
		// Results come in key order, so index 1 is docs/b with "m1".
		List<ObjectInfo> docs = bucket.getMultiObjectsInfo("docs/", true);
		assertEquals(List.of("docs/a", "docs/b"), docs.stream().map(ObjectInfo::getObjectKey).toList());
		assertEquals("m1", docs.get(1).getAdditionalMetaData());

		bucket.trashObject("misc/c");
		assertNull(bucket.getObjectInfo("misc/c"));
		// The URL joins the bucket name and the supplier id, then carries a 64-hex-digit
		// signature.
		assertTrue(bucket.getURLForRESTApi("docs/a").matches("https://localhost/storage/reports-svc1/docs/a\\?signature=[0-9a-f]{64}"));

		// docs/a now expires after 300 seconds, while resetting docs/b drops the 300-second TTL it
		// was written with.
		bucket.updateObjectTTL("docs/a", 300);
		bucket.resetObjectTTL("docs/b");
		// An offset of 301 seconds puts the store's clock one second past the 300-second TTL. So
		// docs/a reads as missing while docs/b still reads.
		System.setProperty("zos.clock.offset.seconds", "301");
		assertNull(bucket.getObjectInfo("docs/a"));
		assertEquals("b", read(bucket.getObjectInfoWithContent("docs/b")));
		bucket.trashMultiObjects("docs/");
		assertEquals(List.of(), bucket.getMultiObjectsInfo("docs/"));
		// Removing the offset restores the real clock for the other tests.
		System.clearProperty("zos.clock.offset.seconds");
	}

	@Test
	void aMissingKeyReadsAsNullAndOtherFailuresAreWrapped() throws Exception
	{
		Bucket bucket = StratusUtil.createBucket("missing", false, false, null);
		// Unknown bucket names and unknown keys read as null rather than throwing.
		assertNull(StratusUtil.getBucket("nosuch"));
		assertNull(bucket.getObjectInfo("nope"));
		assertNull(bucket.getObjectInfoWithContent("nope"));
		// Trashing a missing key does throw, wrapping KEY_NOT_FOUND.
		assertWrapped(ErrorCode.KEY_NOT_FOUND, () -> bucket.trashObject("nope"));
		// The duplicate name is refused even though the flags differ.
		assertWrapped(ErrorCode.BUCKET_ALREADY_EXISTS, () -> StratusUtil.createBucket("missing", true, true, null));
	}

	@Test
	void blankKeysAndPrefixesAndShortTtlsAreRefusedBeforeAnyRequest() throws Exception
	{
		Bucket bucket = StratusUtil.createBucket("blank", false, false, null);
		write(bucket, "k", ObjectParams.newInstance(), "x");
		// Blank keys, empty prefixes and blank URL keys are refused with IllegalArgumentException.
		// The lookup that follows shows the bucket still works.
		assertThrows(IllegalArgumentException.class, () -> bucket.getObjectInfo(" "));
		assertThrows(IllegalArgumentException.class, () -> bucket.trashMultiObjects(""));
		assertThrows(IllegalArgumentException.class, () -> bucket.getURLForRESTApi(" "));
		assertEquals("k", bucket.getObjectInfo("k").getObjectKey());

		// 300 seconds is the smallest TTL accepted: 299 is refused and 300 passes.
		assertThrows(IllegalArgumentException.class, () -> ObjectParams.newInstance().setTTL(299));
		ObjectParams.newInstance().setTTL(300);
		// A too-short TTL is refused even for a missing key, so the TTL check comes before any
		// lookup.
		assertThrows(IllegalArgumentException.class, () -> bucket.updateObjectTTL("nope", 299));
	}

	@Test
	void requestsCarryOverwriteTtlAndVersionOnlyWhenAskedAndTheStoreActsOnThem() throws Exception
	{
		// With overwrite false, only the key is serialized. The overwrite flag, ttl, version and
		// userMetadata appear only when they are set.
		assertTrue(new JSONObject("{key:k}").similar(new ObjectImpl().setKey("k").setOverwriteExisting(false).getAsJson()));
		assertTrue(new JSONObject("{key:k,overwrite:true,ttl:300,version:v,userMetadata:m}").similar(
				new ObjectImpl().setKey("k").setOverwriteExisting(true).setTTL(300).setVersion("v").addAdditionalMetaData("m").getAsJson()));

		Bucket bucket = StratusUtil.createBucket("rules", false, false, null);
		write(bucket, "k", ObjectParams.newInstance().addAdditionalMetaData("m"), "one");
		// Writing an existing key without overwrite fails with KEY_ALREADY_EXISTS.
		assertWrapped(ErrorCode.KEY_ALREADY_EXISTS, () -> write(bucket, "k", ObjectParams.newInstance().setOverwriteExisting(false), "two"));
		write(bucket, "k", ObjectParams.newInstance().setOverwriteExisting(true).addAdditionalMetaData("m2"), "two");
		// The plain lookup omits metadata, while the true flag returns the overwrite's m2. The
		// content variant takes the same flag.
		assertNull(bucket.getObjectInfo("k").getAdditionalMetaData());
		assertEquals("m2", bucket.getObjectInfo("k", true).getAdditionalMetaData());
		assertEquals("two", read(bucket.getObjectInfoWithContent("k", true)));
	}
}
