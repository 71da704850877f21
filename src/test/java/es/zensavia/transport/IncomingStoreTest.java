/*
 * Builds a fresh store p with four records before each test, then checks listing, counting, lookup
 * by id or by name and kind, insertion, streaming, status change and deletion against expected
 * ids.
 */
package es.zensavia.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import es.zensavia.transport.h.m;

public class IncomingStoreTest {

	private final p store = new p();

	@Before
	public void fill() {
		// The second argument is the value the varargs filters match: records 1 to 4 carry 0, 2, 8
		// and 1002, and no list below includes 1002.
		store.a(new m(1, 0, "A", "aN", "one", null), new byte[] {1});
		store.a(new m(2, 2, "A", "F", "two", null), new byte[] {2});
		store.a(new m(3, 8, "B", "aN", "three", null), new byte[] {3});
		store.a(new m(4, 1002, "A", "aN", "four", null), new byte[] {4});
	}

	private static List<Long> ids(List<m> records) {
		List<Long> ids = new ArrayList<>();
		for (m record : records) {
			ids.add(record.c());
		}
		return ids;
	}

	@Test
	public void listsAndCountsByOwnerKindAndStatus() {
		assertEquals(List.of(1L, 2L, 4L), ids(store.b("A")));
		// A null first argument with an empty array returns all four records, so here neither
		// argument narrows the result.
		assertEquals(List.of(1L, 2L, 3L, 4L), ids(store.b(null, new Integer[0])));
		// For owner A with 0, 2, 8 and 12, records 1 (0) and 2 (2) match, and record 4 (1002)
		// drops out.
		assertEquals(List.of(1L, 2L), ids(store.b("A", 0, 2, 8, 12)));
		// Adding the kind aN also drops record 2, whose kind is F.
		assertEquals(List.of(1L), ids(store.a("A", "aN", 0, 2, 8, 12)));
		// The count takes no owner: records 1, 2 and 3 match, giving 3.
		assertEquals(3, store.d(0, 8, 2, 12));
	}

	@Test
	public void findsByIdOrByNameAndKind() {
		assertEquals("two", store.c(2).b());
		assertNull(store.c(9));
		assertEquals(3, store.a("three", "aN").c());
		assertNull(store.a("three", "F"));
	}

	@Test
	public void aNewDocumentTakesTheNextFreeIdInStatusZero() {
		// Ids 1 to 4 are taken, so the new document is expected at id 5.
		store.a("five", "A", "aN", new byte[] {5});
		assertEquals("five", store.c(5).b());
		assertEquals(0, store.c(5).d());
	}

	@Test
	public void streamsSetsStatusAndDeletes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.b(3, out);
		assertArrayEquals(new byte[] {3}, out.toByteArray());

		store.a(3, 2);
		assertEquals(List.of(2L, 3L), ids(store.b(null, 2)));

		store.a(3);
		assertNull(store.c(3));
		out.reset();
		// Streaming a deleted id writes no bytes and does not throw.
		store.b(3, out);
		assertEquals(0, out.size());
	}
}
