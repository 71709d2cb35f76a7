/*
 * Converts a message key or value of type T to bytes and back.
 */
package com.zoho.commons.queue;

import com.zoho.commons.queue.exception.ZCLQueueException;

public interface Serializer<T> {

    byte[] serialize(T entity) throws ZCLQueueException;
    T deserialize(byte[] messageBytes) throws ZCLQueueException;
}
