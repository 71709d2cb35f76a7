package com.zoho.commons.queue.consumer;

import com.adventnet.mfw.bean.BeanUtil;
import com.zoho.commons.db.rdbms.enums.TransactionType;
import com.zoho.commons.queue.exception.ZCLQueueException;

import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 *  Util class used for consumer procedures
 */
public class Util {

    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(Util.class.getName());

    /**
     * Used to get consumer processor bean
     * @param dataspaceName - dataspace name
     * @param transactionType - transaction type
     * @return consumer processor bean
     * @param <K> - java class of key
     * @param <V> - java class of value
     * @throws ZCLQueueException - handled exception by queue
     */
    @SuppressWarnings("unchecked")
    static <K, V> ConsumerProcessorBean<K, V> getConsumerProcessorBean(String dataspaceName, TransactionType transactionType) throws ZCLQueueException {
        // Every failure here, including a null transactionType (NullPointerException at the
        // switch) and the unsupported-type IllegalArgumentException, is caught below and surfaces
        // as ZCLQueueException with CANNOT_CONSTRUCT_BEAN.
        try {
            switch (transactionType) {
                case _REQUIRES:
                    // A null, empty or whitespace-only dataspace name is passed to the lookup as
                    // null.
                    return (ConsumerProcessorBean<K, V>) BeanUtil.lookup("ConsumerProcessorBean-RT", StringUtils.isNotBlank(dataspaceName) ? dataspaceName : null);
                case _SUPPORTS:
                    return (ConsumerProcessorBean<K, V>) BeanUtil.lookup("ConsumerProcessorBean-ST", StringUtils.isNotBlank(dataspaceName) ? dataspaceName : null);
                default:
                    throw new IllegalArgumentException("[ZCL-Queue] Unsupported transactionType : " + transactionType);
            }
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception occurred while constructing bean for Queue Consumer - ", exception);
            throw new ZCLQueueException(ZCLQueueException.QueueErrorCode.CANNOT_CONSTRUCT_BEAN, "[ZCL-Queue] Exception occurred while constructing bean for Queue Consumer", exception);
        }
    }
}
