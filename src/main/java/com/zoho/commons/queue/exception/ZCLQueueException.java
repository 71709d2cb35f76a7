/*
 * A checked exception that pairs a QueueErrorCode with an optional map of details. Every
 * constructor formats its message through buildExceptionMessage as "<CODE> message", and appends
 * the map when it is non-empty. errorCode is always set from the argument. errorInfo stays null
 * unless a constructor that takes a map is used.
 */
package com.zoho.commons.queue.exception;

import java.util.Map;

public class ZCLQueueException extends Exception {

    private final QueueErrorCode errorCode;
    /**
     * This is stored as the caller's map reference, or it is null for the two constructors without
     * a map.
     */
    private Map<String, Object> errorInfo;

    public ZCLQueueException(QueueErrorCode queueErrorCode, String message) {
        super(buildExceptionMessage(queueErrorCode, message, null));
        this.errorCode = queueErrorCode;
    }

    public ZCLQueueException(QueueErrorCode queueErrorCode, String message, Throwable throwable) {
        super(buildExceptionMessage(queueErrorCode, message, null), throwable);
        this.errorCode = queueErrorCode;
    }

    public ZCLQueueException(QueueErrorCode queueErrorCode, String message, Map<String, Object> errorInfo) {
        super(buildExceptionMessage(queueErrorCode, message, errorInfo));
        this.errorCode = queueErrorCode;
        this.errorInfo = errorInfo;
    }

    public ZCLQueueException(QueueErrorCode queueErrorCode, String message, Map<String, Object> errorInfo, Throwable throwable) {
        super(buildExceptionMessage(queueErrorCode, message, errorInfo), throwable);
        this.errorCode = queueErrorCode;
        this.errorInfo = errorInfo;
    }

    public QueueErrorCode getErrorCode() {
        return errorCode;
    }

    public Map<String, Object> getErrorInfo() {
        return errorInfo;
    }

    /**
     * These codes are for checked queue failures; Util, for instance, wraps bean lookup failures
     * with CANNOT_CONSTRUCT_BEAN.
     */
    public enum QueueErrorCode {

        CANNOT_INITIALIZE_PRODUCER, // while initializing producer
        CANNOT_BORROW_PRODUCER, // while borrowing producer
        CANNOT_SUBMIT_TASK_IN_EXECUTOR, // cannot submit consume task in executor
        CANNOT_INITIALIZE_CONSUMER, // while initializing consumer
        APPLICATION_SPECIFIC_ERROR,
        CANNOT_SERIALIZE_MESSAGE, // while serializing message
        CANNOT_DESERIALIZE_MESSAGE, // while de-serializing message
        CANNOT_CONSTRUCT_BEAN, // cannot construct bean
        FALLBACK_ERROR // cannot call fallback
    }

    /**
     * For example, code CANNOT_CONSTRUCT_BEAN, message "x" and map {a=1} give
     * "<CANNOT_CONSTRUCT_BEAN> x {a=1}"; a null or empty map leaves the message as
     * "<CANNOT_CONSTRUCT_BEAN> x", and a null message appends "null".
     */
    private static String buildExceptionMessage(QueueErrorCode errorCode, String message, Map<String, Object> errorInfo) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("<").append(errorCode).append(">");
        messageBuilder.append(" ").append(message);
        if (errorInfo != null && !errorInfo.isEmpty()) {
            messageBuilder.append(" ").append(errorInfo);
        }
        return messageBuilder.toString();
    }
}
