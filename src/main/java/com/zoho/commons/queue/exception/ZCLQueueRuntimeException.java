/*
 * An unchecked exception for queue configuration and setup failures. It has the same message
 * format as ZCLQueueException, "<CODE> message" followed by the details map when that map is
 * non-empty. errorInfo starts as an empty HashMap, so the constructors without a map leave
 * getErrorInfo() returning an empty map rather than null.
 */
package com.zoho.commons.queue.exception;

import java.util.HashMap;
import java.util.Map;

public class ZCLQueueRuntimeException extends RuntimeException {

    private final QueueErrorCode errorCode;
    /**
     * This default empty map is kept only by the constructors without a map; the map constructors
     * replace it with the caller's reference.
     */
    private Map<String, Object> errorInfo = new HashMap<>();

    public ZCLQueueRuntimeException(QueueErrorCode queueErrorCode, String message) {
        super(buildExceptionMessage(queueErrorCode, message, null));
        this.errorCode = queueErrorCode;
    }

    public ZCLQueueRuntimeException(QueueErrorCode queueErrorCode, String message, Throwable throwable) {
        super(buildExceptionMessage(queueErrorCode, message, null), throwable);
        this.errorCode = queueErrorCode;
    }

    /**
     * Passing null here overwrites the empty default, so getErrorInfo() then returns null; the
     * message still omits the map in that case.
     */
    public ZCLQueueRuntimeException(QueueErrorCode queueErrorCode, String message, Map<String, Object> errorInfo) {
        super(buildExceptionMessage(queueErrorCode, message, errorInfo));
        this.errorCode = queueErrorCode;
        this.errorInfo = errorInfo;
    }

    public ZCLQueueRuntimeException(QueueErrorCode queueErrorCode, String message, Map<String, Object> errorInfo, Throwable throwable) {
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
     * This enum is a separate type from ZCLQueueException.QueueErrorCode, so same-named constants
     * such as CANNOT_INITIALIZE_PRODUCER are not interchangeable between the two.
     */
    public enum QueueErrorCode {

        QUEUE_CONFIG_NOT_INITIALIZED, // queue configs are not initialized
        QUEUE_CONFIG_ALREADY_INITIALIZED, // queue configs are already initialized
        INVALID_QUEUE_CONFIG_PROVIDED, // queue config is invalid
        NO_SUCH_TOPIC_CONFIGURED, // topic details not configured
        TOPIC_ALREADY_EXISTS, // topic already configured
        CANNOT_INITIALIZE_PRODUCER, // cannot initialize producer
        CANNOT_INITIALIZE_CONSUMER, // cannot initialize consumer
        CANNOT_INITIALIZE_SERIALIZER, // cannot initialize serializer
        CANNOT_CREATE_TASK_EXECUTOR, // cannot create task executor
        INVALID_KEY_OR_VALUE_CLASS_CONFIGURED,
        INVALID_PROCESSOR_CLASS_CONFIGURED,
        INVALID_FALLBACK_CLASS_CONFIGURED,
        INVALID_PARTITIONER_CLASS_CONFIGURED,
        PERMISSION_ERROR_IN_ZQUEUE  // when an operation does not have necessary permission
    }

    /**
     * For example, code NO_SUCH_TOPIC_CONFIGURED, message "t" and map {topic=a} give
     * "<NO_SUCH_TOPIC_CONFIGURED> t {topic=a}"; the default empty map adds nothing to the message.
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
