/*
 * Expects the shared Ledger.a() to return an entry registered under a name, and null for a name
 * never added or already closed.
 */
package es.zensavia.transport.h;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LedgerTest {

	@Test
	public void entriesAreLookedUpByName() {
		LedgerEntry entry = new LedgerEntry();
		Ledger.a().b("known", entry);
		assertSame(entry, Ledger.a().a("known"));
		assertNull(Ledger.a().a("unknown"));
		// Closing "known" keeps the shared ledger from carrying it into the next test.
		Ledger.a().c("known");
	}

	@Test
	public void aClosedEntryLeavesTheLedger() {
		Ledger.a().b("closed", new LedgerEntry());
		Ledger.a().c("closed");
		assertNull(Ledger.a().a("closed"));
	}
}
