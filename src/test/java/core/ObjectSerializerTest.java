/*
 * Round-trips records, int arrays and object arrays through ObjectSerializer, reading each
 * encoding back from a stream built by in. The tests pin down the null markers, int arrays long
 * enough to grow past a first allocation, and one difference between the readers:
 * readObjectChecked consumes a record's closing byte, while readObject leaves it in the stream.
 */
package core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import unnamed.Key;
import unnamed.Streamable;

class ObjectSerializerTest {

	/**
	 * Joins the encoded parts into one stream, so a test can see where reading one record stops
	 * and reading the next begins.
	 */
	private static DataInputStream in(byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part);
		}
		return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void recordRoundTripsAndOnlyTheCheckedReaderEatsTheCloser() throws IOException {
		Key key = new Key(7, "bob", "z1#main");
		byte[] next = ObjectSerializer.writeIntArray(new int[] {42});

		DataInputStream checked = in(ObjectSerializer.writeObject(key), next);
		// The checked read consumes the record and its closer, so the following readIntArray
		// starts exactly on the {42} array.
		Key read = (Key) ObjectSerializer.readObjectChecked(checked, Key.class);
		assertEquals(7, read.getIndex());
		assertEquals("z1#main", read.getName());
		assertEquals("bob", read.getSuffix());
		assertArrayEquals(new int[] {42}, ObjectSerializer.readIntArray(checked));

		DataInputStream plain = in(ObjectSerializer.writeObject(key), next);
		assertEquals(key, ObjectSerializer.readObject(plain, Key.class));
		// The plain reader leaves the closing byte '9' unread, so it is the next byte the stream
		// yields.
		assertEquals('9', plain.readByte());
	}

	@Test
	void nullsTravelAsTheirMarker() throws IOException {
		assertNull(ObjectSerializer.readObjectChecked(in(ObjectSerializer.writeObject(null)), Key.class));
		assertNull(ObjectSerializer.readIntArray(in(ObjectSerializer.writeIntArray(null))));

		Streamable[] keys = {new Key(1, "a", "x"), null, new Key(2, "b", "y")};
		Streamable[] read = ObjectSerializer.readObjectArray(in(ObjectSerializer.writeObjectArray(keys)), Key.class);
		assertEquals(3, read.length);
		assertEquals(keys[0], read[0]);
		assertNull(read[1]);
		assertEquals(keys[2], read[2]);
	}

	@Test
	void longArraysGrowPastTheFirstAllocation() throws IOException {
		int[] values = new int[3000];
		for (int i = 0; i < values.length; i++) {
			values[i] = i * 3;
		}
		assertArrayEquals(values, ObjectSerializer.readIntArray(in(ObjectSerializer.writeIntArray(values))));
	}
}
