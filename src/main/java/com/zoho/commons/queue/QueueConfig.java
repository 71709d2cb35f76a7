/*
 * Keeps one process-wide registry of topic settings keyed by topic name, filled once through
 * initialize and read through getTopicInfo. The map is copied and frozen at construction. A
 * registry with no topics counts as uninitialized, so a lookup or consumer start then throws,
 * while shutdown only logs. startConsumers and shutdownConsumers walk every topic and act only on
 * those with a consumer. ConsumerStartTask runs startConsumers after a configured delay on a
 * daemon timer, and on failure schedules a fresh task until a shared retry budget runs out.
 */
package com.zoho.commons.queue;

import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.util.ZCLProperties;

import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueueConfig {

    private static final Logger LOGGER = Logger.getLogger(QueueConfig.class.getName());

    public enum QueueType{
        ZQUEUE,
        IN_MEMORY_QUEUE;

    }

    /**
     * Null until initialize runs; a second initialize throws instead of replacing it.
     */
    private static QueueConfig _instance;

    private final Map<String, TopicInfo<?,?> > topicInfoMap;

     QueueConfig(Map<String, TopicInfo<?, ?>> topicInfoMap) {
        // Copying into a new ConcurrentHashMap detaches the registry from the caller's map, so
        // later edits there are not seen; a null key or value in the input makes this copy throw
        // NullPointerException.
        this.topicInfoMap = Collections.unmodifiableMap(new ConcurrentHashMap<>(topicInfoMap));
        LOGGER.log(Level.SEVERE,"[ZCL-Queue] Config initialized :: Topics configured : {0}", new Object[]{topicInfoMap.keySet()});
    }

    /*package*/ static void initialize(Map<String, TopicInfo<?,?> > infoMap){
        if(_instance == null){
            _instance = new QueueConfig(infoMap);
        }
        else{
                throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.QUEUE_CONFIG_ALREADY_INITIALIZED,"[ZCL-Queue] QueueConfig Already initialized");
        }
    }

    /*package*/ static boolean isInitialized(){
        return _instance != null && !_instance.topicInfoMap.isEmpty();
    }

    public static TopicInfo getTopicInfo(String topicName) {
        if(!isInitialized()){
            throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.QUEUE_CONFIG_NOT_INITIALIZED,"[ZCL-Queue] QueueConfig not initialized or empty");
        }
        else {
            // Returns null for a topic name that was never configured.
            return _instance.topicInfoMap.get(topicName);
        }
    }

    /*package*/ static short startConsumers() {
        if(!isInitialized()){
            throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.QUEUE_CONFIG_NOT_INITIALIZED,"[ZCL-Queue] QueueConfig not initialized or empty");
        }
        else{
            short consumerStartCount = 0;
            for (Map.Entry<String, TopicInfo<?, ?>> entry : _instance.topicInfoMap.entrySet()) {

                TopicInfo<?, ?> topicInfo = entry.getValue();
                if(topicInfo.getConsumer()!=null) {
                    // If a start() call throws, consumers earlier in the loop are already started
                    // and the exception reaches the caller before any count is returned.
                    topicInfo.getConsumer().start();
                    consumerStartCount++;
                } //end-if
            }//end-for

            return consumerStartCount;
        }
    }

    /*package*/ static void shutdownConsumers() {
        if(isInitialized()){
            for (Map.Entry<String, TopicInfo<?, ?>> entry : _instance.topicInfoMap.entrySet()) {
                TopicInfo<?, ?> topicInfo = entry.getValue();
                if(topicInfo.getConsumer()!=null) {
                    topicInfo.getConsumer().shutdown();
                } //end-if
            }
        }
        else{
            LOGGER.log(Level.SEVERE, "[ZCL-Queue] No Topic configured to shutdown consumers");
        }
    }

    static class ConsumerStartTask extends TimerTask {

        /**
         * Created on the first schedule. It is a daemon thread, so it does not keep the JVM alive.
         */
        static Timer TIMER;//Lazy Loading Timer instance
        /**
         * Read once when the class loads and shared by every task instance; each failed run lowers
         * it by one.
         */
        static int consumerStartRetryCount = ZCLProperties.getInt("queue.startConsumerRetryCount");

        @Override
        public void run(){
            try{
                short consumerStartCount = QueueConfig.startConsumers();
                LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumers started .. Consumers started for {0} topics.", new Object[]{consumerStartCount});
            } catch (Exception ex){
                LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception while starting consumers :: ", ex);
                // Post-decrement tests the old value: starting from 3, failures reschedule while
                // it reads 3, 2 and 1, giving three retries, and the run that sees 0 gives up; the
                // logged count is the already lowered value.
                if(consumerStartRetryCount-- != 0) {
                    scheduleConsumerStartTask();
                    LOGGER.log(Level.SEVERE, "[ZCL-Queue] Retrying to start consumers :: attempt count : {0}", new Object[]{consumerStartRetryCount});
                }
                else{
                    LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumer start attempt exceeded. Consumer starting failed");
                }
            }
        }

        static void scheduleConsumerStartTask(){
            if (QueueConfig.isInitialized()) {
                if (TIMER == null) {
                    TIMER = new Timer(ConsumerStartTask.class.getName() + "-Thread", true);
                }
                // A new task instance is scheduled each time because a TimerTask cannot be
                // scheduled twice; the delay property is in milliseconds, as Timer.schedule
                // expects.
                TIMER.schedule(new ConsumerStartTask(), ZCLProperties.getLong("queue.startConsumersDelay"));
            } else {
                LOGGER.log(Level.SEVERE, "[ZCL-Queue] No Topic configured to start consumers");
            }
        }
    }
}
