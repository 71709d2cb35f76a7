/*
 * Holds one topic's producer settings: the ZQ producer configuration, the fallback instance and
 * whether sends are synchronous. The private constructor means instances come only from
 * getInstance. That method checks the given partitioner and fallback classes, or substitutes
 * DefaultPartitioner and DefaultFallbackHandler. It then builds the ZQProducerConfig with the
 * default pool sizes and creates the fallback by reflection.
 */
package com.zoho.commons.queue.producer;

import com.zoho.commons.queue.PQConstants;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.queue.agent.producer.ZQProducerConfig;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.Partitioner;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.internals.DefaultPartitioner;

import java.util.Map;

public class PQProducerInfo<K, V> {
    private final ZQProducerConfig zqProducerConfig;
    private final boolean isSynchronousProducer;
    private final PQFallback<K, V> fallback;

    private PQProducerInfo(ZQProducerConfig zqProducerConfig, PQFallback<K, V> fallback, boolean isSynchronousProducer) {
        this.zqProducerConfig = zqProducerConfig;
        this.isSynchronousProducer = isSynchronousProducer;
        this.fallback = fallback;
    }

    /**
     * The isAssignableFrom checks matter only for raw or unchecked class arguments that slip past
     * the generic bounds. Reflection failures from creating the fallback propagate as
     * InstantiationException or IllegalAccessException.
     */
    public static PQProducerInfo getInstance(Class<? extends Partitioner> partitionerClass, Class<? extends PQFallback> fallbackClass, boolean isSynchronousProducer) throws InstantiationException, IllegalAccessException {
        if (partitionerClass != null) {
            if (!Partitioner.class.isAssignableFrom(partitionerClass)) {
                throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.INVALID_PARTITIONER_CLASS_CONFIGURED, "[ZCL-Queue] " + partitionerClass.getName() + " must implement " + Partitioner.class.getName());
            }
        } else {
            partitionerClass = DefaultPartitioner.class;
        }


        Map<String, Object> kafkaProducerConfig = null;
        // Pool core and maximum sizes come from the constants and cannot be set per topic here.
        ZQProducerConfig zqProducerConfig = new ZQProducerConfig(kafkaProducerConfig, partitionerClass, PQConstants.DEFAULT_PRODUCER_POOL_CORE_SIZE, PQConstants.DEFAULT_PRODUCER_POOL_MAX_SIZE);

        PQFallback<?, ?> fallback;
        if (fallbackClass != null) {
            if (!PQFallback.class.isAssignableFrom(fallbackClass)) {
                throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.INVALID_FALLBACK_CLASS_CONFIGURED, "[ZCL-Queue] " + fallbackClass.getName() + " must implement " + PQFallback.class.getName());
            }
        } else {
            fallbackClass = DefaultFallbackHandler.class;
        }
        // Needs an accessible no-argument constructor; each call creates its own fallback instance
        // rather than sharing one.
        fallback = fallbackClass.newInstance();
        return new PQProducerInfo(zqProducerConfig, fallback, isSynchronousProducer);
    }

    public ZQProducerConfig getZqProducerConfig() {
        return zqProducerConfig;
    }

    public boolean isSynchronousProducer() {
        return isSynchronousProducer;
    }

    public PQFallback<?, ?> getFallback() {
        return fallback;
    }
}
