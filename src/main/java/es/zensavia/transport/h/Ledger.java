package es.zensavia.transport.h;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Libro de acuses: las entradas pendientes, por nombre, en memoria.
 */
public final class Ledger {

	private static final Ledger INSTANCE = new Ledger();

	/**
	 * ConcurrentHashMap: a null name or entry throws NullPointerException, and each name holds at
	 * most one entry.
	 */
	private final Map<String, LedgerEntry> entries = new ConcurrentHashMap<>();

	private Ledger() {
	}

	public static Ledger a() {
		return INSTANCE;
	}

	/** Entrada del nombre, o null si no hay ninguna. */
	public LedgerEntry a(String name) {
		return entries.get(name);
	}

	/** Anota la entrada del nombre. */
	void b(String name, LedgerEntry entry) {
		// Replaces any entry already under this name.
		entries.put(name, entry);
	}

	/** Cierra la entrada del nombre: sale del libro. */
	public void c(String name) {
		entries.remove(name);
	}
}
