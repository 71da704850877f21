package es.zensavia.transport.h;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LedgerTest {

	@Test
	public void entriesAreLookedUpByName() {
		k entry = new k();
		j.a().b("known", entry);
		assertSame(entry, j.a().a("known"));
		assertNull(j.a().a("unknown"));
		j.a().c("known");
	}

	@Test
	public void aClosedEntryLeavesTheLedger() {
		j.a().b("closed", new k());
		j.a().c("closed");
		assertNull(j.a().a("closed"));
	}
}
