/*
 * Tests the size-limited and counting stream wrappers from IOUtils. A limited input stream fails
 * only when a byte past the limit is read, and it does not recount bytes replayed after reset. A
 * limited output stream refuses a write that would cross the limit before passing any of it on.
 * Counting streams count each byte once through single-byte, array and offset reads and writes.
 */
package com.zoho.commons.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.commons.db.rdbms.enums.DBType;
import com.zoho.commons.io.ex.SizeLimitExceededException;
import com.zoho.commons.util.ResourceTracker;
import com.zoho.commons.util.ZCLProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IOUtilsTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		ZCLProperties.initialize(new File("conf/ZCL/zcl-config.properties"), DBType.MYSQL);
		ResourceTracker.initialize();
	}

	private static InputStream bytes(int n)
	{
		return new ByteArrayInputStream(new byte[n]);
	}

	@Test
	void sizeLimitedInputAllowsTheLimitAndFailsOneBytePast() throws Exception
	{
		// Reading exactly the limit, 10 of 10 bytes, succeeds.
		try (InputStream in = IOUtils.wrapSizeLimitedStream(bytes(10), 10))
		{
			assertEquals(10, in.readAllBytes().length);
		}
		try (InputStream in = IOUtils.wrapSizeLimitedStream(bytes(11), 10))
		{
			assertEquals(10, in.read(new byte[10]));
			// Only the eleventh byte fails.
			assertThrows(SizeLimitExceededException.class, in::read);
		}
	}

	@Test
	void markAndResetDoNotCountReplayedBytesTwice() throws Exception
	{
		try (InputStream in = IOUtils.wrapSizeLimitedStream(bytes(6), 6))
		{
			// Trace: 2 bytes are counted, then mark, then 4 more make 6 of 6. After reset the same
			// 4 bytes are read again without failing, so replayed bytes are not counted twice.
			in.read(new byte[2]);
			in.mark(4);
			in.read(new byte[4]);
			in.reset();
			assertEquals(4, in.read(new byte[4]));
			// Once the count has reached the limit, even mark throws.
			assertThrows(SizeLimitExceededException.class, () -> in.mark(1));
		}
	}

	@Test
	void sizeLimitedOutputRefusesAWritePastTheLimitBeforeWriting() throws Exception
	{
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		try (OutputStream out = IOUtils.wrapSizeLimitedStream(target, 4))
		{
			out.write(new byte[3]);
			// 3 + 2 would be 5 of 4, so the whole write is refused. The final size of 4 (3 + 1)
			// shows none of its bytes were written.
			assertThrows(SizeLimitExceededException.class, () -> out.write(new byte[2]));
			out.write(1);
			assertThrows(SizeLimitExceededException.class, () -> out.write(1));
		}
		assertEquals(4, target.size());
	}

	@Test
	void countingStreamsCountEachByteOnce() throws Exception
	{
		byte[] data = "0123456789".getBytes();
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		try (CountingInputStream in = IOUtils.wrapCountingStream(new ByteArrayInputStream(data));
				CountingOutputStream out = IOUtils.wrapCountingStream(target))
		{
			// 1 + 3 + 2 = 6 bytes read, leaving "6789" for copy, which returns 4.
			in.read();
			in.read(new byte[3]);
			in.read(new byte[6], 1, 2);
			assertEquals(6, in.getReadCount());
			assertEquals(4, IOUtils.copy(in, out));
			out.write(data);
			out.write(data, 2, 3);
			// 4 copied + 10 + 3 = 17 bytes, giving "6789", then "0123456789", then "234".
			assertEquals(17, out.getWriteCount());
		}
		assertArrayEquals("67890123456789234".getBytes(), target.toByteArray());
	}
}
