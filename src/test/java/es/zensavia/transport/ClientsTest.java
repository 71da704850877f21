/*
 * Expects l.a().g to accept the value of k.aU.a() and to reject both an unknown kind and null.
 */
package es.zensavia.transport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClientsTest {

	@Test
	public void clientsMaySendTheKnownKindsOnly() {
		assertTrue(l.a().g(k.aU.a()));
		assertFalse(l.a().g("none"));
		assertFalse(l.a().g(null));
	}
}
