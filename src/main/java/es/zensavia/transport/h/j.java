package es.zensavia.transport.h;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Libro de acuses: las entradas pendientes, por nombre, en memoria.
 */
public final class j {

	private static final j INSTANCE = new j();

	private final Map<String, k> entries = new ConcurrentHashMap<>();

	private j() {
	}

	public static j a() {
		return INSTANCE;
	}

	/** Entrada del nombre, o null si no hay ninguna. */
	public k a(String name) {
		return entries.get(name);
	}

	/** Anota la entrada del nombre. */
	void b(String name, k entry) {
		entries.put(name, entry);
	}

	/** Cierra la entrada del nombre: sale del libro. */
	public void c(String name) {
		entries.remove(name);
	}
}
