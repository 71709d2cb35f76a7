/*
 * Builds the topic registry at startup from the queue properties file of every module and hands it
 * to QueueConfig, skipping everything when the server runs read-only. Each file is parsed by load,
 * which finds topics through their queue.type keys and builds an in-memory or ZQueue entry for
 * each. ZQueue producers and consumers are created on the spot, and each entry goes into one map
 * shared across all files, so a name repeated in another file is rejected. QueueConfig.initialize
 * is called only after every file loaded without error, and only if some topic was found.
 * startConsumers starts nothing itself: it subscribes to the startup notification, whose arrival
 * schedules the delayed start task.
 */
package com.zoho.commons.queue;

import com.adventnet.mfw.message.MessageListener;
import com.adventnet.mfw.message.Messenger;
import com.adventnet.sas.provisioning.Configuration;
import com.zoho.commons.db.rdbms.enums.TransactionType;
import com.zoho.commons.queue.consumer.PQConsumerInfo;
import com.zoho.commons.queue.consumer.Processor;
import com.zoho.commons.queue.consumer.ProcessorInfo;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.queue.producer.PQFallback;
import com.zoho.commons.queue.producer.PQProducerInfo;
import com.zoho.commons.util.CommonUtil;
import com.zoho.queue.agent.ZQAgentAPI;
import com.zoho.queue.agent.consumer.ConsumerManager;
import com.zoho.queue.agent.consumer.ZQConsumerConfig;
import com.zoho.queue.shaded.org.apache.kafka.clients.producer.Partitioner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("unused")
public class QueueInitializer {

    private final static Logger LOGGER = Logger.getLogger(QueueInitializer.class.getName());

    // ZQueue consumer threads of this server, summed over every module's file.
    private static int pqConsumersCountInThisServer;

    /**
     * Must run before startConsumers; a second call in the same process that finds topics fails in
     * QueueConfig.initialize because the registry is already set.
     */
    public static void initialize() throws Exception {

        try {
            if(Configuration.isAppReadOnly){
                LOGGER.log(Level.SEVERE,"[ZCL-Queue] Skipping the initialization of Queue Config as server is started in RO mode");
                return;
            }

            // Outside production the queue server domain is set as a system property before any
            // ZQueue topic is built in load.
            if (!com.zoho.conf.Configuration.getBoolean("production")) {
                System.setProperty("zq.server.domain", "https://queue.internal.example/");
            }

            Map<String, TopicInfo< ?, ? > > topicInfoMap = new HashMap<>();
            // Reset so a repeated call does not add thread counts onto an earlier total.
            pqConsumersCountInThisServer = 0;
            for (File queuePropFile : CommonUtil.getConfFileFromAllModules("zcl-queue.properties")) {
                load(queuePropFile, topicInfoMap);
            }

            // With no topics the registry stays unset, so the later start task only logs that
            // nothing is configured.
            if(!topicInfoMap.isEmpty()) {
                QueueConfig.initialize(topicInfoMap);
            }
        }
        catch (Exception ex){
            // A failure in any file is logged and rethrown, and since registration happens after
            // the loop, no topic from any file is then registered.
            LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception while initializing queue props :: ", ex);
            throw ex;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void load(final File propFile, Map<String, TopicInfo<?, ?>> topicInfoMap) throws Exception {
        Properties queueProperties = CommonUtil.loadProperties(propFile);
        List<String> topicNames = new ArrayList<>();
        for (String str : queueProperties.stringPropertyNames()) {
            // A key qualifies only when it has exactly three dot-separated parts:
            // orders.queue.type gives topic orders, while a topic name that itself contains a dot
            // is never found.
            String[] splits = str.split("[.]");
            if (splits.length == 3 && splits[1].equalsIgnoreCase("queue") && splits[2].equalsIgnoreCase("type")) {
                topicNames.add(splits[0]);
            }
        }
        for (String topicName : topicNames) {
            // The value must spell a QueueType constant exactly, such as ZQUEUE; any other text
            // makes valueOf throw IllegalArgumentException.
            QueueConfig.QueueType queueType = QueueConfig.QueueType.valueOf(queueProperties.getProperty(topicName + ".queue.type"));
            boolean startConsumer;
            // An in-memory topic whose consumer.start is not true is skipped entirely and never
            // enters the registry, since no producer is built for it here.
            if (queueType == QueueConfig.QueueType.IN_MEMORY_QUEUE){
                startConsumer = Boolean.parseBoolean(queueProperties.getProperty(topicName + ".consumer.start"));
                if(!startConsumer)
                    continue;
            }else {
                // For ZQueue topics, consuming depends only on the PQConstants list, not on the
                // file; the server count must be positive because it divides the partition count
                // below.
                startConsumer = PQConstants.CONSUMER_ENABLED_TOPICS.contains(topicName);
                if (Boolean.TRUE.equals(startConsumer) && PQConstants.QUEUE_CONSUMER_SERVER_COUNT <= 0)
                    throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_CONSUMER, "Consumer server count should be greater than 0.");
            }// end-if
            String processorClassName = queueProperties.getProperty(topicName + ".consumer.processor.class");

            // The processor class is optional, but when named it must implement Processor, which
            // is checked before any instance is made.
            Class<?> processorClass = processorClassName != null ? Class.forName(processorClassName) : null;
            if (processorClass != null && !(Processor.class.isAssignableFrom(processorClass))) {
                throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.INVALID_PROCESSOR_CLASS_CONFIGURED, "[ZCL-Queue] Invalid processor class configured : " + processorClassName);
            }

            // A processor is created through its no-argument constructor only for topics that will
            // consume; otherwise it stays null.
            Processor processor = startConsumer ? ((Processor) Class.forName(processorClassName).newInstance()) : null;
            TopicInfo<?, ?> topicInfo;
            switch (queueType) {
                case IN_MEMORY_QUEUE -> {

                    // All three consumer settings are required for in-memory topics; a missing or
                    // non-numeric value makes parseInt throw NumberFormatException and aborts
                    // initialization.
                    int threadCount = Integer.parseInt(queueProperties.getProperty(topicName + ".consumer.thread.count"));
                    int queueSize = Integer.parseInt(queueProperties.getProperty(topicName + ".consumer.queue.size"));
                    TransactionType transactionType = TransactionType.valueOf(Integer.parseInt(queueProperties.getProperty(topicName + ".consumer.processor.transaction.type")));
                    topicInfo = new InMemoryQueueTopicInfo(topicName, threadCount, queueSize, Objects.requireNonNull(processor), transactionType);
                }
                case ZQUEUE -> {
                    String groupId = queueProperties.getProperty(topicName + ".consumer.group.name");
                    // A group name is required only when this server consumes the topic;
                    // producer-only topics may omit it.
                    if (Boolean.TRUE.equals(startConsumer) && Objects.isNull(groupId)) {
                        LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumer Group Name is not provided for topic {0}", new Object[]{topicName});
                        throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.INVALID_QUEUE_CONFIG_PROVIDED, "Consumer Group Name is not provided for topic " + topicName + " in zcl-queue.properties");
                    }
                    String zqServiceName = queueProperties.getProperty(topicName + ".zqueue.service");
                    String keyClassName = queueProperties.getProperty(topicName + ".key.class");
                    String valueClassName = queueProperties.getProperty(topicName + ".value.class");
                    String isSynchronousProducer = queueProperties.getProperty(topicName + ".producer.synchronous.send");

                    // These four settings are required for every ZQueue topic, whether or not it
                    // consumes.
                    if (Objects.isNull(zqServiceName) || Objects.isNull(keyClassName) || Objects.isNull(valueClassName) || Objects.isNull(isSynchronousProducer)) {
                        LOGGER.log(Level.SEVERE, "[ZCL-Queue] Invalid configuration is provided for topic {0} - Service Name = {1} Key Class = {2} Value Class = {3} Is Synchronous Producer = {4}", new Object[]{topicName, zqServiceName, keyClassName, valueClassName, isSynchronousProducer});
                        throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.INVALID_QUEUE_CONFIG_PROVIDED, "Invalid configuration is provided for topic " + topicName + " in zcl-queue.properties");
                    }

                    Class<?> keyClass = Class.forName(keyClassName);
                    Class<?> valueClass = Class.forName(valueClassName);
                    PQTopicSerializer<?, ?> pqTopicSerializer = new PQTopicSerializer(keyClass, valueClass);

                    // Any value other than true, in any letter case, means asynchronous sending.
                    boolean isSynchronousProducerBool = Boolean.parseBoolean(isSynchronousProducer);

                    String partitionClassName = queueProperties.getProperty(topicName + ".producer.partition.class");

                    // Partitioner and fallback classes are optional and stay null when their
                    // property is absent.
                    Class<? extends Partitioner> partitionerClass = partitionClassName != null ? (Class<? extends Partitioner>) Class.forName(partitionClassName) : null;

                    String zqueueFallbackClassName = queueProperties.getProperty(topicName + ".producer.fallback.class");

                    Class<? extends PQFallback> zqueueFallbackClass = zqueueFallbackClassName != null ? (Class<? extends PQFallback>) Class.forName(zqueueFallbackClassName) : null;


                    PQTopic pqTopic = new PQTopic(zqServiceName, topicName);
                    pqTopic.setPQTopicSerializer(pqTopicSerializer);
                    PQTopicInfo<?, ?> pqTopicInfo = new PQTopicInfo<>(pqTopic);

                    PQProducerInfo<?, ?> producerInfo = PQProducerInfo.getInstance(partitionerClass, zqueueFallbackClass, isSynchronousProducerBool);

                    pqTopicInfo.setProducerInfo(producerInfo);

                    // Every ZQueue topic gets its producer at load time, before any consumer is
                    // started.
                    pqTopicInfo.createProducer();

                    if (startConsumer) {

                        TransactionType transactionType = TransactionType.valueOf(Integer.parseInt(queueProperties.getProperty(topicName + ".consumer.processor.transaction.type")));
                        Map<String, Object> KafkaConsumerConfigMap = null;
                        // The group name fills both of the first two arguments, and no extra
                        // consumer properties are passed.
                        ZQConsumerConfig zqConsumerConfig = new ZQConsumerConfig(groupId, groupId, KafkaConsumerConfigMap);
                        ProcessorInfo<?, ?> processorInfo = new ProcessorInfo<>(Objects.requireNonNull(processor), transactionType);
                        // The partition count is fetched through ZQAgentAPI at load time, once for
                        // each consuming topic.
                        Integer totalNumberOfPartitions = (Integer) ZQAgentAPI.getTopicInfo(zqServiceName, topicName).get(PQConstants.TOPIC_PARTITIONS_COUNT);
                        long threadsCountInCurrentServer = 0L;
                        // Partitions are shared out by ceiling division: 10 partitions over 3
                        // servers leaves remainder 1, so 10 / 3 + 1 = 4 threads, while 9
                        // partitions over 3 gives exactly 3.
                        if (totalNumberOfPartitions % PQConstants.QUEUE_CONSUMER_SERVER_COUNT == 0) {
                            threadsCountInCurrentServer = totalNumberOfPartitions / PQConstants.QUEUE_CONSUMER_SERVER_COUNT;
                        } else {
                            threadsCountInCurrentServer = (totalNumberOfPartitions / PQConstants.QUEUE_CONSUMER_SERVER_COUNT) + 1;
                        }
                        // Summed over the consumer topics of every file loaded so far.
                        pqConsumersCountInThisServer = pqConsumersCountInThisServer + (int) threadsCountInCurrentServer;
                        PQConsumerInfo consumerInfo = new PQConsumerInfo(zqConsumerConfig, processorInfo, (int) threadsCountInCurrentServer);

                        pqTopicInfo.setConsumerInfo(consumerInfo);
                        pqTopicInfo.createConsumer();
                    }//end-if

                    topicInfo = pqTopicInfo;

                }
                default -> throw new IllegalArgumentException("[ZCL-Queue] Unsupported queue type : " + queueType);

            }//end-switch

            // The map is shared by all files, so this check catches a topic name defined in more
            // than one module's file.
            if (!topicInfoMap.containsKey(topicName)) {
                topicInfoMap.put(topicName, topicInfo);
            }
            else{
                throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.TOPIC_ALREADY_EXISTS,"[ZCL-Queue] Duplicate topic name found :: " + topicName);
            }

        }//end-for
        // The executor pool is sized for the files loaded so far, once one configured a ZQueue
        // consumer; the last file's call sizes it for all of them.
        if(pqConsumersCountInThisServer>0){
            ConsumerManager.setSimplifiedConsumerExecutorPoolSize(pqConsumersCountInThisServer);
            LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumer Executor Pool Size configured = {0}", pqConsumersCountInThisServer);
        }
    }

    /**
     * Does nothing in read-only mode; otherwise it returns once subscribed, and consumers start
     * only after a startupNotification message arrives and the configured delay passes.
     */
    public static void startConsumers() throws Exception {
        if (Configuration.isAppReadOnly){
            LOGGER.log(Level.SEVERE,"[ZCL-Queue] Skipping the starting of consumers as server is started in RO mode");
            return;
        }
        // The message content is ignored; each notification schedules one start task, which only
        // logs when no topic is configured.
        MessageListener startupNotificationMessageListener = (message) -> QueueConfig.ConsumerStartTask.scheduleConsumerStartTask();

        Messenger.subscribe("startupNotification", startupNotificationMessageListener, Boolean.TRUE, null);
        LOGGER.log(Level.SEVERE, "[ZCL-Queue] Consumer startup scheduled on startupNotification MessageListener");
    }

    public static void shutdownConsumers() throws Exception {
        // Logs instead of throwing when no topic is configured.
        QueueConfig.shutdownConsumers();
    }
}
