package com.zoho.queue.agent;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.Cluster;
import org.apache.kafka.common.Node;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the queue service's broker: one topic's in-memory partitioned log and its consumer groups (members, committed offsets).
 * Partition count: system property zq.partitions.<kafka topic>, else zq.partitions, else 1.
 */
public class BrokerTopic
{
	private static final Map<String, BrokerTopic> TOPICS = new ConcurrentHashMap<>();

	private final String name;
	private final List<List<ConsumerRecord<byte[], byte[]>>> partitions = new ArrayList<>();
	private final Cluster cluster;
	private final Map<String, List<Object>> members = new HashMap<>();
	private final Map<String, long[]> committed = new HashMap<>();
	private final Map<String, Object[]> holders = new HashMap<>();

	private BrokerTopic(String name)
	{
		this.name = name;
		List<PartitionInfo> partitionInfos = new ArrayList<>();
		for (int i = 0; i < Integer.getInteger("zq.partitions." + name, Integer.getInteger("zq.partitions", 1)); i++)
		{
			partitions.add(new ArrayList<>());
			partitionInfos.add(new PartitionInfo(name, i, null, new Node[0], new Node[0]));
		}
		cluster = new Cluster(null, List.of(), partitionInfos, Set.of(), Set.of());
	}

	public static BrokerTopic get(String kafkaTopic)
	{
		return TOPICS.computeIfAbsent(kafkaTopic, BrokerTopic::new);
	}

	public int getPartitionCount()
	{
		return partitions.size();
	}

	public Cluster getCluster()
	{
		return cluster;
	}

	public synchronized RecordMetadata append(int partition, byte[] key, byte[] value)
	{
		List<ConsumerRecord<byte[], byte[]>> log = partitions.get(partition);
		log.add(new ConsumerRecord<>(name, partition, log.size(), key, value));
		notifyAll();
		return new RecordMetadata(new TopicPartition(name, partition), log.size() - 1, 0, System.currentTimeMillis(), key == null ? -1 : key.length, value == null ? -1 : value.length);
	}

	/** Adds the member to the group (a new group starts at offset 0); false when it is already in. */
	public synchronized boolean join(String group, Object member)
	{
		committed.computeIfAbsent(group, g -> new long[partitions.size()]);
		holders.computeIfAbsent(group, g -> new Object[partitions.size()]);
		List<Object> groupMembers = members.computeIfAbsent(group, g -> new ArrayList<>());
		return !groupMembers.contains(member) && groupMembers.add(member);
	}

	public synchronized void leave(String group, Object member)
	{
		members.getOrDefault(group, new ArrayList<>()).remove(member);
		release(group, member);
	}

	private void release(String group, Object member)
	{
		Object[] held = holders.getOrDefault(group, new Object[0]);
		for (int p = 0; p < held.length; p++)
		{
			held[p] = held[p] == member ? null : held[p];
		}
		notifyAll();
	}

	/**
	 * Ends the member's previous batch and gives the uncommitted records of its partitions (member i of n owns partitions i, i+n, ...)
	 * that no other member is still processing, waiting up to timeout for some.
	 */
	public synchronized List<ConsumerRecord<byte[], byte[]>> poll(String group, Object member, long timeout) throws InterruptedException
	{
		release(group, member);
		long end = System.currentTimeMillis() + timeout;
		List<ConsumerRecord<byte[], byte[]>> records = new ArrayList<>();
		while (true)
		{
			List<Object> groupMembers = members.get(group);
			Object[] held = holders.get(group);
			int index = groupMembers.indexOf(member);
			for (int p = index; index >= 0 && p < partitions.size(); p += groupMembers.size())
			{
				List<ConsumerRecord<byte[], byte[]>> log = partitions.get(p);
				if (held[p] == null && committed.get(group)[p] < log.size())
				{
					records.addAll(log.subList((int) committed.get(group)[p], log.size()));
					held[p] = member;
				}
			}
			long left = end - System.currentTimeMillis();
			if (!records.isEmpty() || index < 0 || left <= 0)
			{
				return records;
			}
			wait(left);
		}
	}

	public synchronized void commit(String group, int partition, long offset)
	{
		long[] offsets = committed.get(group);
		offsets[partition] = Math.max(offsets[partition], offset);
	}
}
