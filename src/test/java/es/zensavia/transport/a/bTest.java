/*
 * Tests b.c, which reads a serialized cuckoo filter, and the state of a new b before and after
 * b().
 */
package es.zensavia.transport.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import com.duprasville.guava.probably.CuckooFilter;
import java.nio.charset.StandardCharsets;
import com.google.common.hash.Funnels;
import com.google.common.hash.Hashing;

public class bTest {

	private static String md5(String key) {
		return Hashing.md5().hashString(key, StandardCharsets.UTF_8).toString();
	}

	@Test
	public void readsTheFilterItStoresAndRefusesOtherBytes() throws IOException {
		// Capacity 100 and fpp 0.01 are written into the bytes, and capacity is checked after
		// reading.
		CuckooFilter<CharSequence> stored = CuckooFilter.create(Funnels.stringFunnel(StandardCharsets.UTF_8), 100, 0.01);
		// Keys go in as MD5 hex strings, so the lookups below hash the same way.
		stored.add(md5("factura-1.xml"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		stored.writeTo(out);
		byte[] bytes = out.toByteArray();

		CuckooFilter read = b.c(bytes);
		assertTrue(read.contains(md5("factura-1.xml")));
		assertFalse(read.contains(md5("factura-2.xml")));
		assertEquals(1, read.size());
		assertEquals(100, read.capacity());

		try {
			// writeTo starts with a long, a double, two ints and a long (32 bytes), so 10 bytes
			// cannot hold even the header and reading must throw IOException.
			b.c(Arrays.copyOf(bytes, 10));
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void startsNotReadyAndStopsWithNothingScheduled() {
		b filter = new b((byte) 0);
		assertSame(FilterState.c_2, filter.f());
		// On a new instance, b() is expected to leave the state at c_2.
		filter.b();
		assertSame(FilterState.c_2, filter.f());
	}
}
