/*
 * Processes records from one persistent queue topic. Each raw record is deserialized with the
 * topic's key and value serializers, routed by data-space name to a ConsumerProcessorBean, and run
 * through the configured Processor. Every record is committed and logged with its topic, partition
 * and offset, whether processing succeeded or failed. Consumer-level errors reported by the
 * superclass are logged, and every error type except STALE_AUTH_META also closes the listener.
 */
package com.zoho.commons.queue.consumer;

import com.zoho.commons.queue.PQTopicInfo;
import com.zoho.commons.queue.QueueConfig;
import com.zoho.commons.util.ServiceInfoHolder;
import com.zoho.logs.logclient.LogClientThreadLocal;
import com.zoho.logs.logclient.v2.json.ZLMap;
import com.zoho.queue.agent.consumer.ZQSimplifiedMessageListener;
import com.zoho.queue.shaded.org.apache.kafka.clients.consumer.ConsumerRecord;

import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PQMessageListener<K, V> extends ZQSimplifiedMessageListener {
	private static final Logger LOGGER = Logger.getLogger(PQMessageListener.class.getName());

	private final PQTopicInfo<K, V> pqTopicInfo;
	private final ProcessorInfo<K, V> processorInfo;

	public PQMessageListener(PQTopicInfo<K, V> pqTopicInfo) throws Exception {
		// The superclass gets the topic, the service-wide ZQ properties, the consumer
		// configuration and the poll timeout, all read before the fields below are set.
		super(pqTopicInfo.getZQTopic(), ServiceInfoHolder.getZQProperties(), pqTopicInfo.getConsumerInfo().getZqConsumerConfig(), pqTopicInfo.getConsumerInfo().getPollTimeOut());
		this.pqTopicInfo = pqTopicInfo;
		this.processorInfo = pqTopicInfo.getConsumerInfo().getProcessorInfo();
	}

	public boolean processRecords(ConsumerRecord<byte[], byte[]> record) {
		QLogsListener.MessageStatus status = null;
		Long startTime = null;
		Long processingTime = null;
		K key = null;
		V value = null;
		String dataSpaceName = null;
		ConsumerProcessorBean<K, V> consumerProcessorBean = null;

		try {
			QLogsListener.start();
			startTime = System.currentTimeMillis();

			// A record with no key or value bytes yields null instead of calling the serializer.
			key = Objects.nonNull(record.key()) ? pqTopicInfo.getKeySerializer().deserialize(record.key()) : null;
			value = Objects.nonNull(record.value()) ? pqTopicInfo.getValueSerializer().deserialize(record.value()) : null;

			// The steps run in a fixed order, and the catch block relies on it: each local is
			// assigned only after the step before it has returned.
			dataSpaceName = processorInfo.getConsumerProcessor().getDataSpaceName(key, value);
			consumerProcessorBean = Util.getConsumerProcessorBean(dataSpaceName, processorInfo.getTransactionType());
			consumerProcessorBean.process(processorInfo.getConsumerProcessor(), key, value);

			status = QLogsListener.MessageStatus.SUCCESS;

			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Message processed successfully for scope {0} Topic {1} Processing Time {2}",
					new Object[] { dataSpaceName, record.topic(), System.currentTimeMillis() - startTime });
		} catch (Exception ex) {
			status = QLogsListener.MessageStatus.FAILED;
			String trace = null;

			// The first local that is still null names the failing stage. For example, if the
			// value serializer throws, key is set but value is still null, so the value branch
			// prints the raw value bytes.
			if (key == null) {
				trace = "[ZCL-Queue] Exception occurred while deserializing key for topic [%s]. \nConsumer record ::: [%s]. \nKey Array ::: [%s]. \nValue Array ::: [%s].";
				trace = String.format(trace, this.pqTopicInfo.getName(), record, Arrays.toString(record.key()), Arrays.toString(record.value()));
			} else if (value == null) {
				trace = "[ZCL-Queue] Exception occurred while deserializing value for topic [%s]. \nKey ::: [%s]. \nConsumer record ::: [%s]. \nValue Array ::: [%s].";
				trace = String.format(trace, this.pqTopicInfo.getName(), key, record, Arrays.toString(record.value()));
			} else if (dataSpaceName == null) {
				trace = "[ZCL-Queue] Exception occurred while decoding data-space name for topic [%s]. \nKey ::: [%s]. \nValue ::: [%s]. \nConsumer record ::: [%s].";
				trace = String.format(trace, this.pqTopicInfo.getName(), key, value, record);
			} else if (consumerProcessorBean == null) {
				trace = "[ZCL-Queue] Exception occurred while constructing bean for topic [%s]. \nKey ::: [%s]. \nValue ::: [%s]. \nData-space name ::: [%s]. \nConsumer record ::: [%s].";
				trace = String.format(trace, this.pqTopicInfo.getName(), key, value, dataSpaceName, record);
			} else {
				trace = "[ZCL-Queue] Exception occurred while processing message for topic [%s]. \nKey ::: [%s]. \nValue ::: [%s]. \nData-space name ::: [%s]. \nConsumer record ::: [%s].";
				trace = String.format(trace, this.pqTopicInfo.getName(), key, value, dataSpaceName, record);
			}

			LOGGER.log(Level.SEVERE, trace, ex);
		} finally {
			try {
				// commitFn is called after success and after failure alike, so a failed record is
				// committed too; a commit error is only logged.
				commitFn();
			} catch (Exception e) {
				String trace = "[ZCL-Queue] Exception while committing message for topic [%s]. \nKey ::: [%s]. \nValue ::: [%s]. \nData-space name ::: [%s]. \nConsumer record ::: [%s].";
				trace = String.format(trace, this.pqTopicInfo.getName(), key, value, dataSpaceName, record);

				LOGGER.log(Level.SEVERE, trace, e);
			} finally {
				// The log entry is written even when the commit throws, because it sits in the
				// inner finally.
				processingTime = System.currentTimeMillis() - startTime;
				QLogsListener.complete(getLogDetails(record, dataSpaceName, startTime, processingTime, status.getValue()));
			}
		}
		// The result is true for every record, whatever happened above.
		return true;
	}

	protected boolean handleCommit() {
		return true;
	}

	protected void handleOtherError(Exception exception, com.zoho.queue.shaded.common.kafka.security.util.Error error) {
		if (error != null) {
			String errorTrace = "[ZCL-Queue] Error occurred while consuming message. \nErrorType ::: [%s] \nError ::: [%s] \nDescription ::: [%s]";
			errorTrace = String.format(errorTrace, error, error.type(), error.description());

			// STALE_AUTH_META is only logged and the listener keeps running; every other error
			// type also closes it.
			switch (error) {
				case STALE_AUTH_META:
					LOGGER.log(Level.SEVERE, errorTrace, exception);
					break;

				default:
					LOGGER.log(Level.SEVERE, errorTrace, exception);
					this.close();
					break;
			}
		} else if (exception != null) {
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception while consuming message --> ", exception);
		}
	}

	@Override
	public void close() {
		// Both PQConsumer.shutdown and the error handler above reach this override, so each close
		// is logged.
		super.close();
		LOGGER.log(Level.SEVERE, "[ZCL-Queue] Closed listener for topic {0}", this.pqTopicInfo.getName());
	}

	private ZLMap getLogDetails(ConsumerRecord record, String dataSpaceName, Long startTime, Long processingTime, String status) {
		ZLMap map = new ZLMap();

		map.put(QLogsListener.Fields.REQUEST_ID, LogClientThreadLocal.getRequestID());
		map.put(QLogsListener.Fields.QUEUE_TYPE, QueueConfig.QueueType.ZQUEUE.name());
		map.put(QLogsListener.Fields.CLASSNAME, processorInfo.getConsumerProcessor().getClass().getName());
		map.put(QLogsListener.Fields.START_TIME, startTime);
		map.put(QLogsListener.Fields.TIME_TAKEN, processingTime);

		if (dataSpaceName != null) {
			map.put(QLogsListener.Fields.SCOPE_ID, dataSpaceName);
		}

		map.put(QLogsListener.Fields.TOPIC, this.pqTopicInfo.getName());
		// The logical topic name and the record's own topic are both logged, along with the
		// partition and offset that locate the record.
		map.put(QLogsListener.Fields.KAFKA_TOPIC, record.topic());
		map.put(QLogsListener.Fields.PARTITION, record.partition());
		map.put(QLogsListener.Fields.OFFSET, record.offset());
		map.put(QLogsListener.Fields.STATUS, status);

		return map;
	}
}
