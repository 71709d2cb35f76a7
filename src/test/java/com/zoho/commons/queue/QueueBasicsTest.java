/*
 * Checks the message format of both queue exceptions and that the Long and String serializers
 * round-trip.
 */
package com.zoho.commons.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.commons.queue.exception.ZCLQueueException;
import com.zoho.commons.queue.exception.ZCLQueueRuntimeException;
import com.zoho.commons.queue.serializer.LongSerializer;
import com.zoho.commons.queue.serializer.StringSerializer;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QueueBasicsTest
{
	@Test
	void exceptionMessagesCarryTheCodeAndANonEmptyErrorInfo()
	{
		// The message is the code in angle brackets, then the text, then the error info map. An
		// empty map adds nothing.
		assertEquals("<FALLBACK_ERROR> call failed {topic=t1}",
				new ZCLQueueException(ZCLQueueException.QueueErrorCode.FALLBACK_ERROR, "call failed", Map.of("topic", "t1")).getMessage());
		assertEquals("<TOPIC_ALREADY_EXISTS> exists",
				new ZCLQueueRuntimeException(ZCLQueueRuntimeException.QueueErrorCode.TOPIC_ALREADY_EXISTS, "exists", Collections.emptyMap()).getMessage());
	}

	@Test
	void serializersRoundTrip() throws Exception
	{
		LongSerializer longSerializer = new LongSerializer();
		assertEquals(-2L, longSerializer.deserialize(longSerializer.serialize(-2L)));
		// 1L serializes with its 1 in byte 7, so the most significant byte comes first.
		assertEquals(1, longSerializer.serialize(1L)[7]);
		StringSerializer stringSerializer = new StringSerializer();
		// A non-ASCII character checks that the string's encoding survives the round trip.
		assertEquals("héllo", stringSerializer.deserialize(stringSerializer.serialize("héllo")));
	}
}
