/*
 * Sends serialized key/value records to a ZQ Kafka topic through a producer borrowed from
 * ProducerManager for each attempt and returned right after. PQCallBack classifies each attempt's
 * result, and the static handleCallback acts on it. Success is logged. Configuration and
 * permission errors raise a runtime exception. The three retriable outcomes wait a per-attempt
 * delay and send again, up to MAX_PRODUCER_RETRIES_COUNT retries, then hand the deserialized
 * message to the configured PQFallback. Synchronous producers flush and handle the outcome on the
 * sending thread, while asynchronous ones are handled from the callback. Topics listed in
 * DIRECT_FALLBACK_TOPICS skip Kafka and go straight to the fallback.
 */
package com.zoho.commons.queue.producer;

import com.zoho.commons.queue.PQConstants;
import com.zoho.commons.queue.PQTopicInfo;
import com.zoho.commons.queue.Serializer;
import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.util.ServiceInfoHolder;
import com.zoho.queue.agent.ZQTopic;
import com.zoho.queue.agent.error.ZQAgentException;
import com.zoho.queue.agent.producer.ProducerManager;
import com.zoho.queue.agent.producer.ZQProducerConfig;
import com.zoho.queue.agent.producer.ZQSimplifiedKafkaProducer;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.ProducerRecord;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.RecordMetadata;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <h1>Zoho Queue</h1>
 * <p>
 * PQProducer is used to send messages to a topic through ZQueue.
 * <br>
 * Separate Log Instance path : com.zoho.commons.queue.producer.PQProducer.
 * </p>
 */
public class PQProducer<K, V> extends Producer<K, V> {

    private static final Logger LOGGER = Logger.getLogger(PQProducer.class.getName());

    private final ZQTopic zqTopic;
    private final boolean isSynchronousProducer;
    private final PQFallback<K, V> fallback;
    /**
     * Fixed at construction from the topic name, so every send on a listed topic bypasses Kafka.
     */
    private final boolean isDirectFallback;

    /**
     * Constructor of the producer api.
     *
     * @param pqTopicInfo encapsulates the other fields required by producer to produce message.
     */
    @SuppressWarnings("unchecked")
    public PQProducer(PQTopicInfo<K, V> pqTopicInfo) {
        super(pqTopicInfo);
        zqTopic = pqTopicInfo.getZQTopic();
        isSynchronousProducer = pqTopicInfo.getProducerInfo().isSynchronousProducer();
        // PQProducerInfo always creates a fallback instance, DefaultFallbackHandler when none is
        // given, so this field is set for producers built from PQProducerInfo.getInstance.
        this.fallback = (PQFallback<K, V>) pqTopicInfo.getProducerInfo().getFallback();
        isDirectFallback = PQConstants.DIRECT_FALLBACK_TOPICS.contains(pqTopicInfo.getName());
    }

    public void initSimplifiedProducers(ZQProducerConfig zqProducerConfig) throws ZQAgentException, IOException {
        ProducerManager.initSimplifiedProducer(zqTopic, ServiceInfoHolder.getZQProperties(), zqProducerConfig);
        LOGGER.log(Level.SEVERE, "[ZCL-Queue] Producer has been initialized for topic {0}", topicInfo.getName());
    }

    @Override
    public void send(V value) throws ZCLQueueException {
        Serializer valueSerializer = ((PQTopicInfo<K, V>) topicInfo).getValueSerializer();
        // The value is serialized before the fallback decision, so a direct-fallback topic still
        // gets a value that has been serialized and then deserialized again.
        ProducerRecord<byte[], byte[]> producerRecord = new ProducerRecord<byte[], byte[]>(zqTopic.getKafkaTopicWithoutIndex(), valueSerializer.serialize(value));
        if (!isDirectFallback) {
            send(producerRecord);
        } else {
            LOGGER.log(Level.SEVERE, "[ZCL-Queue] Producer is delegating to fallback directly {0}", topicInfo.getName());
            handleFallback(producerRecord);
        }
    }

    @Override
    public void send(K key, V value) throws ZCLQueueException {
        Serializer keySerializer = ((PQTopicInfo<K, V>) topicInfo).getKeySerializer();
        Serializer valueSerializer = ((PQTopicInfo<K, V>) topicInfo).getValueSerializer();
        // Same as the keyless send, but the record carries a serialized key that handleFallback
        // can deserialize back.
        ProducerRecord<byte[], byte[]> producerRecord = new ProducerRecord<byte[], byte[]>(zqTopic.getKafkaTopicWithoutIndex(), keySerializer.serialize(key), valueSerializer.serialize(value));
        if (!isDirectFallback) {
            send(producerRecord);
        } else {
            handleFallback(producerRecord);
        }
    }

    private void send(ProducerRecord<byte[], byte[]> producerRecord) throws ZCLQueueException {
        // The first attempt is number 0; handleCallback passes the incremented count on each
        // retry.
        send(producerRecord, 0);
    }

    @SuppressWarnings("unchecked")
    private void send(ProducerRecord<byte[], byte[]> producerRecord, Integer currentRetryCount) throws ZCLQueueException {
        ZQSimplifiedKafkaProducer<byte[], byte[]> producer = null;
        try {
            // A producer is borrowed for each attempt, so a retry uses a fresh borrow rather than
            // the one that failed.
            producer = (ZQSimplifiedKafkaProducer<byte[], byte[]>) ProducerManager.borrowProducer(zqTopic);
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, String.format("[ZCL-Queue] Exception occurred while borrowing producer for topic [%s]. Producer State - [%s].", topicInfo.getName(), ((PQTopicInfo<?, ?>)topicInfo).getProducerState()), exception);
            // Borrow failures are thrown to the caller at once, with no retry and no fallback.
            throw new ZCLQueueException(ZCLQueueException.QueueErrorCode.CANNOT_BORROW_PRODUCER, "[ZCL-Queue] Exception occurred while borrowing producer", exception);
        }

        PQCallBack pqCallBack = new PQCallBack(topicInfo.getName(), producer, producerRecord);
        // The flag and retry count are set before producer.send because the callback may fire as
        // soon as the record is handed over.
        pqCallBack.setSynchronousProducer(isSynchronousProducer);
        pqCallBack.setRetryCount(currentRetryCount);

        try {
            producer.send(producerRecord, pqCallBack);

            if (isSynchronousProducer) {
                // Flush blocks until the buffered record completes, so the callback is expected to
                // hold its outcome before handleCallback reads it below.
                producer.flush();
            }
        } finally {
            try {
                // Returning in finally puts the producer back even if send or flush throws. A
                // failure to return is only logged, so it cannot hide the send's own exception.
                ProducerManager.returnProducer(zqTopic, producer);
            } catch (Exception exception) {
                LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception occurred while returning producer", exception);
            }
        }

        if (isSynchronousProducer) {
            // The producer is handled after it has been returned, so a synchronous retry does not
            // hold a pooled producer while sleeping and borrowing again.
            handleCallback(pqCallBack);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleFallback(ProducerRecord<byte[], byte[]> producerRecord) throws ZCLQueueException {
        try {
            // Keyless records reach the fallback with a null key; the value is always
            // deserialized.
            this.fallback.handleFallback(topicInfo.getName(), producerRecord.key() != null ? ((PQTopicInfo<K, V>) topicInfo).getKeySerializer().deserialize(producerRecord.key()) : null, ((PQTopicInfo<K, V>) topicInfo).getValueSerializer().deserialize(producerRecord.value()));
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception occurred while handling fallback for topic " + topicInfo.getName(), exception);
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("TOPIC", topicInfo.getName());
            // Any fallback failure becomes a FALLBACK_ERROR carrying the topic name, and the
            // message is not sent again.
            throw new ZCLQueueException(ZCLQueueException.QueueErrorCode.FALLBACK_ERROR, "[ZCL-Queue] Exception occurred while handling fallback. ", errorInfo, exception);
        }
    }

    /**
     * Reached from PQCallBack for asynchronous producers and from send for synchronous ones, so
     * retries run on whichever thread got there.
     */
    static void handleCallback(PQCallBack pqCallBack) throws ZCLQueueException {
        PQCallBack.MessageDeliveryOutcome outcome = pqCallBack.getMessageDeliveryOutcome();
        switch (outcome) {
            case SUCCESS:
                RecordMetadata recordMetadata = pqCallBack.getRecordMetadata();
                // The logged attempt is the zero-based retry count, so a first-try success logs
                // attempt 0.
                LOGGER.log(Level.SEVERE, "[ZCL-Queue] Record is sent to kafka successfully in attempt {0}:::: Topic - {1}, Partition - {2}, Offset - {3}, Serialized Key Size - {4}, Serialized Value Size - {5}", new Object[]{pqCallBack.getRetryCount(), recordMetadata.topic(), recordMetadata.partition(), recordMetadata.offset(), recordMetadata.serializedKeySize(), recordMetadata.serializedValueSize()});
                break;

            case RETRIABLE_ERROR:
            case NON_ZQ_ERROR:
            case UNHANDLED_ZQ_ERROR:
                LOGGER.log(Level.SEVERE, String.format("[ZCL-Queue] Exception occurred while sending message to kafka for topic [%s] : Delivery Outcome ::: [%s] Attempt [%s] RecordMetaData - [%s] Error - [%s] .", pqCallBack.getTopicName(), outcome, pqCallBack.getRetryCount(), pqCallBack.getRecordMetadata(), pqCallBack.getError()), pqCallBack.getException());
                break;

            case INVALID_ZQ_CONFIG_ERROR:
            case PERMISSION_ERROR:
                LOGGER.log(Level.SEVERE, String.format("[ZCL-Queue] Exception occurred while sending message to kafka for topic [%s] : Delivery Outcome ::: [%s] Attempt [%s] RecordMetaData - [%s] Error - [%s] .", pqCallBack.getTopicName(), outcome, pqCallBack.getRetryCount(), pqCallBack.getRecordMetadata(), pqCallBack.getError()));
                // Both configuration and permission outcomes throw the same error code, with no
                // retry and no fallback.
                throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.PERMISSION_ERROR_IN_ZQUEUE, "[ZCL-Queue] Exception occurred while sending message due to improper configuration or permission details");

            default:
                throw new RuntimeException("[ZCL-Queue] No such Delivery Status" + outcome);
        }

        ProducerRecord<byte[], byte[]> producerRecord = pqCallBack.getProducerRecord();
        // SUCCESS also passes the switch, so only these three outcomes go on to retry or fallback.
        if (outcome == PQCallBack.MessageDeliveryOutcome.RETRIABLE_ERROR || outcome == PQCallBack.MessageDeliveryOutcome.NON_ZQ_ERROR || outcome == PQCallBack.MessageDeliveryOutcome.UNHANDLED_ZQ_ERROR) {

            //Retry up to MAX_PRODUCER_RETRIES_COUNT times, then hand the message over to the fallback
            if (pqCallBack.getRetryCount() < PQConstants.MAX_PRODUCER_RETRIES_COUNT) {
                //Wait for the delay configured for this attempt before sending again
                try {
                    // The delay table is indexed by the current attempt. For example, if the
                    // maximum were 3, attempts 0, 1 and 2 sleep for entries 0, 1 and 2 and resend
                    // as attempts 1, 2 and 3, and attempt 3 goes to the fallback.
                    Thread.sleep(PQConstants.PRODUCER_RETRY_DELAY_IN_MILLIS[pqCallBack.getRetryCount()]);
                } catch (InterruptedException e) {
                    // An interrupted wait ends the retry chain with a runtime exception, and the
                    // fallback is not called.
                    throw new RuntimeException(e);
                }

                // The method is static, so the topic's producer is looked up again by name to
                // resend with the next attempt number.
                PQProducer<?, ?> pqProducer = (PQProducer<?, ?>) Producer.getInstance(pqCallBack.getTopicName());
                pqProducer.send(producerRecord, pqCallBack.getRetryCount() + 1);
            } else {
                PQProducer<?, ?> pqProducer = (PQProducer<?, ?>) Producer.getInstance(pqCallBack.getTopicName());
                // Once the retries are used up, the record goes to the fallback, which may throw
                // FALLBACK_ERROR.
                pqProducer.handleFallback(producerRecord);
            }
        }
    }
}
