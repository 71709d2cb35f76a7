/*
 * ZQueue-backed topic info whose producer and consumer are created in the NEW state and
 * initialized lazily on the first get call. createProducer and createConsumer must run first, and
 * the producer or consumer info must be set before that first get. Initialization uses
 * double-checked locking on this together with the volatile state fields. Key and value
 * serializers come from the wrapped PQTopic.
 */
package com.zoho.commons.queue;

import com.zoho.commons.queue.consumer.Consumer;
import com.zoho.commons.queue.consumer.PQConsumer;
import com.zoho.commons.queue.consumer.PQConsumerInfo;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.queue.producer.PQProducer;
import com.zoho.commons.queue.producer.PQProducerInfo;
import com.zoho.commons.queue.producer.Producer;
import com.zoho.queue.agent.ZQTopic;
import com.zoho.queue.agent.error.ZQAgentException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PQTopicInfo<K, V> extends TopicInfo<K, V> 
{
	private static final Logger LOGGER = Logger.getLogger(PQTopicInfo.class.getName());
	private final PQTopic pqTopic;
	
	private  PQProducerInfo producerInfo; 
	
    private PQConsumerInfo consumerInfo;

    /**
     * Volatile so the unlocked first check sees states written under the lock by other threads;
     * both are null until the matching create method runs.
     */
    private volatile PQConstants.State producerState, consumerState;
    
	PQTopicInfo(PQTopic pqTopic)
    {
	    super(pqTopic.getTopicName());
	    this.pqTopic = pqTopic;
	}

	public ZQTopic getZQTopic() 
	{
		return this.pqTopic.getZqTopic();
	}
	
	public PQProducerInfo getProducerInfo() 
	{
		return producerInfo;
	}

	public void setProducerInfo(PQProducerInfo producerInfo) 
	{
		this.producerInfo = producerInfo;
	}

	public PQConsumerInfo getConsumerInfo()
	{
	    return consumerInfo;
	}

	public void setConsumerInfo(PQConsumerInfo consumerInfo)
	{
	    this.consumerInfo = consumerInfo;
	}

	@Override
	public QueueConfig.QueueType getQueueType()
	{
	   return QueueConfig.QueueType.ZQUEUE;
    }
	
	public PQConstants.State getProducerState() 
	{
		return producerState;
	}

	public PQConstants.State getConsumerState() 
	{
		return consumerState;
	}

	/**
	 * Requires a serializer to be set on the PQTopic; otherwise this throws NullPointerException.
	 */
	public Serializer<K> getKeySerializer()
	{
		return this.pqTopic.getPQTopicSerializer().getKeySerializer();
	}

	public Serializer<V> getValueSerializer()
	{
		return this.pqTopic.getPQTopicSerializer().getValueSerializer();
	}
	
	/**
	 * The outer check skips the lock once the producer is INITIALIZED, and the inner recheck stops
	 * two threads from initializing together. Exceptions from initProducer reach the caller. If
	 * createProducer was never called, the state is null and the field is returned as is.
	 */
	@Override
	public Producer<K, V> getProducer()
	{
		// Initialization is tried from NEW, and tried again after FAILURE.
		if(producerState == PQConstants.State.NEW || producerState == PQConstants.State.FAILURE)
		{
			synchronized (this)
			{
				if(producerState == PQConstants.State.NEW || producerState == PQConstants.State.FAILURE)
				{
					initProducer();
				}
			}
    	}
		return producer;
	}
	
	@Override
	public Consumer<K, V> getConsumer()
	{
		// Only NEW triggers initialization. initConsumer never sets FAILURE, so when it throws the
		// state stays NEW and the next call tries again.
		if(consumer != null && consumerState == PQConstants.State.NEW)
		{
			synchronized (this)
			{
				if(consumerState == PQConstants.State.NEW)
				{
					initConsumer();
				}
			}
    	}
		return consumer;
	}

	/**
	 * Resets the state to NEW so the next getProducer initializes; calling it again replaces any
	 * initialized producer with a fresh one.
	 */
	public void createProducer() 
	{
		this.producer = new PQProducer<K,V> (this);
		this.producerState = PQConstants.State.NEW;
	}
	
	public void createConsumer() 
	{
		this.consumer =  new PQConsumer<K, V> (this);
		this.consumerState = PQConstants.State.NEW;
	}
	
	/**
	 * Runs while getProducer holds the lock on this.
	 */
	private void initProducer()
	{
		if(this.producerInfo == null)
		{
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Cannot initialize producer as producer-info is not set for topic {0}", this.getName());
			throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_PRODUCER, "Producer Info is not set for topic " + this.getName());
		}
		
		// The producer must be the PQProducer made by createProducer, or this cast throws.
		PQProducer pqProducer = (PQProducer)this.producer;
		try 
		{
			pqProducer.initSimplifiedProducers(this.producerInfo.getZqProducerConfig());
			this.producerState = PQConstants.State.INITIALIZED;
		} 
		catch (ZQAgentException | IOException exception) 
		{
			// Marking FAILURE makes the next getProducer call try again.
			this.producerState = PQConstants.State.FAILURE;
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Exception occurred while initializing producer for topic " + this.getName(), exception);
			throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_PRODUCER, "Exception occurred while initializing producer", exception);
		}
	}
	
	private void initConsumer()
	{
		if(this.consumerInfo == null)
		{
			LOGGER.log(Level.SEVERE, "[ZCL-Queue] Cannot initialize consumer as consumer-info is not set for topic {0}", this.getName());
			throw new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.CANNOT_INITIALIZE_CONSUMER, "Consumer Info is not set for topic " + this.getName());
		}
		
		 // Replaces the consumer made by createConsumer with a new instance, so a reference
		 // obtained before initialization is a different object.
		 this.consumer =  new PQConsumer<K, V>(this); 
		 
		 PQConsumer pqConsumer = (PQConsumer) this.consumer;
		 pqConsumer.initListeners();
		 this.consumerState = PQConstants.State.INITIALIZED;
	}
}
