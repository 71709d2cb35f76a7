/*
 * Runs the log query client against a local HTTPS LogQueryServer and a queue topic. Log types are
 * created and deleted, projects are created, renamed, deleted and restored, and records are
 * uploaded as files or through the queue and read back with queries. startService builds a test
 * home with one module and an lqlogs topic whose consumer is LogTopic, then points the SSL stores
 * at a local PKCS12 file, starts the server, registers the supplier and starts the queue. All
 * record times and query windows are placed relative to NOW. Each test uses its own log type name,
 * because names are unique.
 */
package com.zoho.commons.logquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.mfw.message.Messenger;
import com.adventnet.persistence.DataAccess;
import com.sun.net.httpserver.HttpsServer;
import com.zoho.commons.TestHome;
import com.zoho.commons.db.rdbms.enums.DBType;
import com.zoho.commons.logquery.data.LogRecord;
import com.zoho.commons.logquery.exception.LQException;
import com.zoho.commons.logquery.exception.LQLogTypeException;
import com.zoho.commons.logquery.exception.LQProjectException;
import com.zoho.commons.logquery.exception.LQUploadException;
import com.zoho.commons.logquery.internal.LQConstants.FieldDataType;
import com.zoho.commons.logquery.internal.LQConstants.FieldFormat;
import com.zoho.commons.logquery.internal.LQConstants.LogTypeCategory;
import com.zoho.commons.logquery.internal.LQConstants.ProjectUploadType;
import com.zoho.commons.logquery.internal.LQConstants.QuerySortOrder;
import com.zoho.commons.logquery.internal.sender.LogSenderAsFile;
import com.zoho.commons.queue.QueueInitializer;
import com.zoho.commons.queue.consumer.Processor;
import com.zoho.commons.util.ZCLProperties;
import com.zoho.logs.query.LogQueryServer;
import com.zoho.queue.agent.error.ZQAgentException;
import com.zoho.queue.agent.producer.ZQSimplifiedKafkaProducer;
import com.zoho.queue.shaded.common.kafka.security.util.Error;
import com.zoho.queue.shaded.org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LQAccessAPITest
{
	/**
	 * Fixed once, so record times and query windows agree within a test.
	 */
	private static final LocalDateTime NOW = LocalDateTime.now();
	private static final LogTypeManager MANAGER = LQAccessAPI.getLogTypeManager();
	/**
	 * Filled by LogTopic on a consumer thread and polled by the test thread. A blocking queue lets
	 * the test wait for arrivals.
	 */
	private static final BlockingQueue<String> ARRIVED = new LinkedBlockingQueue<>();
	private static HttpsServer server;

	public static class LogTopic implements Processor<String, String>
	{
		@Override
		public void process(String key, String record)
		{
			// Copying the key into a TreeMap sorts its fields, so the text reads {appid=...,
			// logtype=...} in a fixed order. The queue test compares against that text.
			ARRIVED.add(new TreeMap<>(new JSONObject(key).toMap()) + " " + new JSONObject(record).get("path"));
		}
	}

	@BeforeAll
	static void startService() throws Exception
	{
		TestHome.create(Map.of(), Map.of("conf/module.xml", "<modules><Module MODULENAME=\"lq\"/></modules>", "conf/lq/zcl-queue.properties",
				"lqlogs.queue.type=ZQUEUE\nlqlogs.zqueue.service=svc\nlqlogs.key.class=java.lang.String\nlqlogs.value.class=java.lang.String\n"
						+ "lqlogs.producer.synchronous.send=true\nlqlogs.consumer.group.name=g\nlqlogs.consumer.processor.transaction.type=1\n"
						+ "lqlogs.consumer.processor.class=" + LogTopic.class.getName()));
		// Only lqlogs gets a running consumer, on one consumer server.
		System.setProperty("queue.zq.enableConsumerForTopics", "lqlogs");
		System.setProperty("queue.zq.consumerServerCount", "1");
		for (String store : new String[] {"keyStore", "trustStore"})
		{
			// The key store and the trust store use the same file, so client calls trust the
			// certificate the local server presents.
			System.setProperty("javax.net.ssl." + store, "stubs/localhost.p12");
			System.setProperty("javax.net.ssl." + store + "Password", "changeit");
		}
		ZCLProperties.initialize(new File("conf/ZCL/zcl-config.properties"), DBType.MYSQL);
		// The server starts after the configuration is loaded and before the queue; stopService
		// stops it with no delay.
		server = LogQueryServer.start();
		TestHome.registerSupplier();
		QueueInitializer.initialize();
		QueueInitializer.startConsumers();
		// The startup notification is published last, after the consumers have been asked to
		// start.
		Messenger.publish("startupNotification", "up");
	}

	@AfterAll
	static void stopService()
	{
		server.stop(0);
	}

	private static void createLogType(String name, LogTypeCategory category) throws LQException
	{
		// Every log type gets one LONG field named status; only the name and category vary.
		LogTypeCreator.newInstance().withName(name).withType(category)
				.withField(Field.newInstance("status", FieldDataType.LONG, false, true, true, true, true, FieldFormat.DEFAULT)).create();
	}

	private static LQProject projectWith(String logType) throws LQException
	{
		createLogType(logType, LogTypeCategory.HYBRID);
		LQProject project = LQAccessAPI.createProject(logType + "-project");
		// Zero for either number is refused, as invalidInputIsRefusedBeforeAnyRequest shows.
		project.associateLogType(logType, null, 30, 7, null);
		return project;
	}

	/** Records "/0".."/n-1", record i made i minutes after NOW minus n minutes, status 500 for even i. */
	private static List<LogRecord> records(int n)
	{
		List<LogRecord> records = new ArrayList<>();
		for (int i = 0; i < n; i++)
		{
			// Example: with n = 8, record 3 is stamped 5 minutes before NOW. The last record is
			// one minute before NOW, inside every window that ends at NOW.
			long time = NOW.minusMinutes(n - i).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			records.add(LogRecord.newInstance().put("path", "/" + i).put("status", i % 2 == 0 ? 500 : 200).put("time", time));
		}
		return records;
	}

	/**
	 * Concatenates the path of every record the iterator yields, across all fetched pages, for
	 * example "/0/1/2".
	 */
	private static String paths(LQRecord.Iterator iterator) throws LQException
	{
		StringBuilder paths = new StringBuilder();
		while (iterator.hasNext())
		{
			paths.append(iterator.next().get("path"));
		}
		return paths.toString();
	}

	@Test
	void logTypeIsCreatedOnceListedAndDeleted() throws Exception
	{
		createLogType("lt", LogTypeCategory.HYBRID);
		assertEquals(LogTypeCategory.HYBRID, MANAGER.getLogType("lt").getLogTypeCategory());
		// A second create with the same name fails even with a different category. Deleting twice
		// fails the second time.
		assertThrows(LQLogTypeException.class, () -> createLogType("lt", LogTypeCategory.COMMON));
		MANAGER.deleteLogType("lt");
		assertNull(MANAGER.getLogType("lt"));
		assertThrows(LQLogTypeException.class, () -> MANAGER.deleteLogType("lt"));
	}

	@Test
	void projectIsRenamedDeletedAndRestored() throws Exception
	{
		LQProject project = LQAccessAPI.createProject("p");
		// Projects may share a name, and each creation gets its own app id.
		assertNotEquals(project.getLqAppId(), LQAccessAPI.createProject("p").getLqAppId());
		project.rename("p2");
		project.delete();
		// After deletion the server answers 404 to a second delete and refuses rename until
		// undoDelete restores the project. A second undo is refused.
		LQProjectException refused = assertThrows(LQProjectException.class, project::delete);
		assertTrue(refused.getMessage().contains("\"ErrorCode\":404"), refused.getMessage());
		assertThrows(LQProjectException.class, () -> project.rename("p3"));
		project.undoDelete();
		assertThrows(LQProjectException.class, project::undoDelete);
		project.rename("p3");
	}

	@Test
	void associationIsRemovedOnce() throws Exception
	{
		LQProject project = projectWith("assoc");
		project.removeLogType("assoc");
		// The association can be removed only once, and uploading to the removed log type fails.
		// An unknown log type is reported as a log type error, not a project error.
		assertThrows(LQProjectException.class, () -> project.removeLogType("assoc"));
		assertThrows(LQUploadException.class, () -> project.upload("assoc", records(1), ProjectUploadType.FILE));
		assertThrows(LQLogTypeException.class, () -> project.removeLogType("missing"));
	}

	@Test
	void uploadedRecordsAreSearchableAndAFailedUploadKeepsNone() throws Exception
	{
		LQProject project = projectWith("upload");
		project.upload("upload", records(3), ProjectUploadType.FILE);
		List<LogRecord> badBatch = records(2);
		// The second record's time is not a time, so the server rejects the whole batch with 400.
		badBatch.get(1).put("time", "not a time");
		LQUploadException failed = assertThrows(LQUploadException.class, () -> project.upload("upload", badBatch, ProjectUploadType.FILE));
		assertTrue(failed.getMessage().contains("\"ErrorCode\":400"), failed.getMessage());
		// Only /0/1/2 come back. The failed batch's valid record, also /0 but stamped two minutes
		// before NOW, was not stored either.
		assertEquals("/0/1/2", paths(project.getQueryBuilder().query("*").fromDate(NOW.minusHours(1)).toDate(NOW)
				.withOrder(QuerySortOrder.ASC).execute()));

		// Building a sender for the bad batch must not change the entity already built for the
		// first batch. That entity holds /0 and none of the bad time.
		HttpEntity first = new LogSenderAsFile("app", "upload", records(1)).getEntity();
		new LogSenderAsFile("app", "upload", badBatch).getEntity();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		first.writeTo(sent);
		assertTrue(sent.toString().contains("\"/0\"") && !sent.toString().contains("not a time"), sent.toString());
	}

	@Test
	void searchFiltersByQueryTimeAndOrderAcrossPages() throws Exception
	{
		LQProject project = projectWith("search");
		project.upload("search", records(8), ProjectUploadType.FILE);
		// The builder keeps its settings between calls, so each line below changes only what it
		// sets. After the DESC line, later queries stay descending with three per fetch.
		QueryBuilder query = project.getQueryBuilder().fromDate(NOW.minusHours(1)).toDate(NOW).withLogsPerFetch(2);
		// Even records have status 500. With two per fetch, the four matches span two pages.
		assertEquals("/0/2/4/6", paths(query.query("status=\"500\"").withOrder(QuerySortOrder.ASC).execute()));
		assertEquals("/6/4/2/0", paths(query.withOrder(QuerySortOrder.DESC).withLogsPerFetch(3).execute()));
		assertEquals("/4", paths(query.query("status=\"500\" and path=\"/4\"").execute()));
		// Records 2 and 3 are stamped 6 and 5 minutes before NOW. Both window ends are included,
		// and the order is still descending.
		assertEquals("/3/2", paths(query.query("*").fromDate(NOW.minusMinutes(6)).toDate(NOW.minusMinutes(5)).execute()));
		// status>5 is refused. Once the project is deleted, the same builder fails even for *.
		assertThrows(LQException.class, () -> query.query("status>5").execute());
		project.delete();
		assertThrows(LQException.class, () -> query.query("*").execute());
	}

	@Test
	void queueUploadSendsEachRecordToTheTopicUnderTheProjectKey() throws Exception
	{
		LQProject project = projectWith("zq");
		project.upload("zq", records(2), ProjectUploadType.ZQUEUE);
		// Matches the sorted key text LogTopic builds, including the separating space.
		String key = "{appid=" + project.getLqAppId() + ", logtype=zq} ";
		// Each record arrives as its own message, in order, each within ten seconds.
		assertEquals(List.of(key + "/0", key + "/1"), List.of(ARRIVED.poll(10, TimeUnit.SECONDS), ARRIVED.poll(10, TimeUnit.SECONDS)));
		// A send that fails with a permission error makes a queue upload throw LQUploadException.
		// The field is cleared afterwards for other tests.
		ZQSimplifiedKafkaProducer.sendFailure = new ZQAgentException(Error.PERMISSION_DENIED, "denied");
		assertThrows(LQUploadException.class, () -> project.upload("zq", records(1), ProjectUploadType.ZQUEUE));
		ZQSimplifiedKafkaProducer.sendFailure = null;
	}

	@Test
	void invalidInputIsRefusedBeforeAnyRequest() throws Exception
	{
		LQProject project = projectWith("valid");
		createLogType("common", LogTypeCategory.COMMON);
		List<Field> fields = List.of(Field.newInstance("f", FieldDataType.STRING, false, false, false, true, true, FieldFormat.DEFAULT));
		// Zero for either number and a 100-character description are refused; 99 characters are
		// accepted below.
		assertThrows(IllegalArgumentException.class, () -> project.associateLogType("valid", null, 0, 7, null));
		assertThrows(IllegalArgumentException.class, () -> project.associateLogType("valid", null, 30, 0, null));
		assertThrows(IllegalArgumentException.class, () -> project.associateLogType("valid", "d".repeat(100), 30, 7, null));
		// Fields cannot be given for a COMMON log type, though an empty list is accepted.
		assertThrows(IllegalArgumentException.class, () -> project.associateLogType("common", null, 30, 7, fields));
		project.associateLogType("common", "d".repeat(99), 30, 7, List.of());
		assertThrows(IllegalArgumentException.class, () -> LogTypeCreator.newInstance().withName(" "));
		// A creator without a category fails with NullPointerException at create.
		assertThrows(NullPointerException.class, () -> LogTypeCreator.newInstance().withName("nocategory").create());
		QueryBuilder query = project.getQueryBuilder().fromDate(NOW).toDate(NOW);
		// A blank query and zero logs per fetch are refused.
		assertThrows(IllegalArgumentException.class, () -> query.query(" ").execute());
		assertThrows(IllegalArgumentException.class, () -> query.query("*").withLogsPerFetch(0).execute());
	}

	@Test
	void logTypeCreatedInATransactionIsRemovedOnRollbackOnly() throws Exception
	{
		// A log type created in a transaction is visible inside it, disappears on rollback and
		// survives a commit.
		DataAccess.getTransactionManager().begin();
		createLogType("rolledback", LogTypeCategory.COMMON);
		assertEquals("rolledback", MANAGER.getLogType("rolledback").getLogTypeName());
		DataAccess.getTransactionManager().rollback();
		assertNull(MANAGER.getLogType("rolledback"));
		DataAccess.getTransactionManager().begin();
		createLogType("committed", LogTypeCategory.COMMON);
		DataAccess.getTransactionManager().commit();
		assertEquals("committed", MANAGER.getLogType("committed").getLogTypeName());
	}
}
