/*
 * Builds a store g with two documents in status 18 before each test, one added from byte arrays
 * and one from streams, then checks lookups by name or id, status changes and deletion.
 */
package es.zensavia.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import es.zensavia.transport.h.e;

public class OutgoingStoreTest {

	private final g store = new g();

	private long one;
	private long two;

	@Before
	public void fill() throws Exception {
		// b() of the returned object is used as the id, the same value ids() collects.
		one = store.a(new byte[] {1}, "one", "aU", new byte[0], 18).b();
		two = store.a("two", "aX", 18, new ByteArrayInputStream(new byte[] {9}), new ByteArrayInputStream(new byte[] {2}));
	}

	private static List<Long> ids(List<e> states) {
		List<Long> ids = new ArrayList<>();
		for (e state : states) {
			ids.add(state.b());
		}
		return ids;
	}

	@Test
	public void findsByNameOrIdInTheGivenStatuses() {
		assertNotEquals(one, two);
		assertEquals(two, store.b("two").b());
		assertEquals("aX", store.c(two).e());
		assertArrayEquals(new byte[] {2}, store.a("two").i());
		// Limiting the lookup to statuses 0 and 14 hides "two", which is in 18.
		assertNull(store.b("two", 0, 14));
		assertNull(store.a("two", 0));
		assertNull(store.c(99L));
	}

	@Test
	public void aNewStatusMovesTheDocumentBetweenLists() {
		assertEquals(List.of(one, two), ids(store.d()));
		// After the move to 14, "one" leaves the status 18 list and is found only by lookups that
		// include 14.
		store.a(one, 14);
		assertEquals(List.of(two), ids(store.d(18)));
		assertEquals(List.of(one), ids(store.d(0, 14)));
		assertEquals("one", store.b("one", 14).d());
	}

	@Test
	public void deletingHandsBackTheDocumentOnce() {
		// Deleting returns the removed document with its bytes, and a second delete of the same id
		// returns null.
		assertArrayEquals(new byte[] {1}, store.a(one).i());
		assertNull(store.c(one));
		assertNull(store.a(one));
		assertEquals(List.of(two), ids(store.d()));
	}
}
