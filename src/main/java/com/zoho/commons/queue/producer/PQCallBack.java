/*
 * Records how one send attempt of a serialized record ended and passes that result on to
 * PQProducer's shared outcome handler. Each hook called by the ZQ producer library stores an
 * outcome value plus any metadata, error or exception, then calls handleCallBack. For asynchronous
 * producers that hands the callback straight to PQProducer.handleCallback; for synchronous
 * producers the stored state is left for PQProducer to read after its flush. PQProducer creates
 * one instance per attempt and sets the retry count and synchronous flag before sending.
 */
package com.zoho.commons.queue.producer;

import com.zoho.queue.agent.producer.ZQSimplifiedAbstractCallBack;
import com.zoho.queue.agent.producer.ZQSimplifiedKafkaProducer;
import com.zoho.queue.shaded.common.kafka.security.util.Error;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.ProducerRecord;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.RecordMetadata;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <h1>Queue Callback</h1>
 * <p>
 * General callback instance to receive the delivery success/failure statuses of a message sent on the queue.
 * <ul>
 * <li>Success Scenario - the delivery is logged.</li>
 * <li>Retriable, unhandled and non-ZQ errors - the message is sent again after a delay and handed over to the fallback
 * once the retries are exhausted.</li>
 * <li>Configuration or permission errors - reported as an error, no fallback is applied.</li>
 * </ul>
 * For synchronous producers the outcome is handled by the producer itself after flushing.
 *
 * @see PQProducer
 */
public class PQCallBack extends ZQSimplifiedAbstractCallBack {

    private static final Logger LOGGER = Logger.getLogger(PQCallBack.class.getName());

    private final String topicName;
    /**
     * Defaults to false, so unless PQProducer sets it before sending, every hook dispatches the
     * outcome itself.
     */
    private boolean isSynchronousProducer;

    protected enum MessageDeliveryOutcome {
        SUCCESS, RETRIABLE_ERROR, INVALID_ZQ_CONFIG_ERROR, PERMISSION_ERROR, UNHANDLED_ZQ_ERROR, NON_ZQ_ERROR
    }

    private RecordMetadata recordMetadata;
    /**
     * Set only by onInvalidZQConfiguration and onUnhandledZQError; it stays null for other
     * outcomes and is logged as null.
     */
    private Error error;
    /**
     * Set only by onNonZQError; PQProducer logs it as the throwable, and it is null for every
     * other outcome.
     */
    private Exception exception;
    /**
     * Zero-based attempt number: 0 for the first send, one more for each retry; PQProducer also
     * uses it as an index into the retry delay table.
     */
    private Integer retryCount = 0;
    private MessageDeliveryOutcome messageDeliveryOutcome;

    public PQCallBack(String topicName, ZQSimplifiedKafkaProducer producer, ProducerRecord record) {
        super(producer, record);
        this.topicName = topicName;
    }

    public String getTopicName() {
        return topicName;
    }

    ProducerRecord<byte[], byte[]> getProducerRecord() {
        return producRecord;
    }

    RecordMetadata getRecordMetadata() {
        return recordMetadata;
    }

    Error getError() {
        return error;
    }

    Exception getException() {
        return exception;
    }

    MessageDeliveryOutcome getMessageDeliveryOutcome() {
        return messageDeliveryOutcome;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public void setSynchronousProducer(boolean isSynchronousProducer) {
        this.isSynchronousProducer = isSynchronousProducer;
    }

    @Override
    public void onSuccessFullComplete(RecordMetadata recordMetadata) {
        // Each hook stores its outcome and data before calling handleCallBack, because the handler
        // reads them back through the getters.
        messageDeliveryOutcome = MessageDeliveryOutcome.SUCCESS;
        this.recordMetadata = recordMetadata;
        handleCallBack();
    }

    @Override
    public void retryAfterSomeTime(RecordMetadata recordMetadata) {
        messageDeliveryOutcome = MessageDeliveryOutcome.RETRIABLE_ERROR;
        this.recordMetadata = recordMetadata;
        handleCallBack();
    }

    @Override
    public void onInvalidZQConfiguration(RecordMetadata recordMetadata, Error error) {
        messageDeliveryOutcome = MessageDeliveryOutcome.INVALID_ZQ_CONFIG_ERROR;
        this.recordMetadata = recordMetadata;
        this.error = error;
        handleCallBack();
    }

    @Override
    public void onPermissionError(RecordMetadata recordMetadata) {
        messageDeliveryOutcome = MessageDeliveryOutcome.PERMISSION_ERROR;
        this.recordMetadata = recordMetadata;
        handleCallBack();
    }

    @Override
    public void onUnhandledZQError(RecordMetadata recordMetadata, Error error) {
        messageDeliveryOutcome = MessageDeliveryOutcome.UNHANDLED_ZQ_ERROR;
        this.recordMetadata = recordMetadata;
        this.error = error;
        handleCallBack();
    }

    @Override
    public void onNonZQError(RecordMetadata recordMetadata, Exception exception) {
        messageDeliveryOutcome = MessageDeliveryOutcome.NON_ZQ_ERROR;
        this.recordMetadata = recordMetadata;
        this.exception = exception;
        handleCallBack();
    }

    private void handleCallBack() {
        // Synchronous sends stop here because PQProducer.send flushes and then handles this same
        // callback on the calling thread; handling it here as well would retry or fall back twice.
        if (isSynchronousProducer) {
            return;
        }

        try {
            PQProducer.handleCallback(this);
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception occurred in asynchronous callback ", exception);
        }

    }
}
