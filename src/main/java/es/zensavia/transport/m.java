package es.zensavia.transport;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import es.zensavia.transport.h.f;

/**
 * Almacen de los registros de los filtros, en memoria.
 */
public class m {

	private final Map<Integer, f> records = new LinkedHashMap<>();

	/** Registro por su nombre, o null. */
	public synchronized f a(String name) {
		for (f record : records.values()) {
			// Records with no descriptor are skipped, and the first match in insertion order is
			// returned.
			if (record.c() != null && Objects.equals(record.c().c(), name)) {
				return record;
			}
		}
		return null;
	}

	/** Registro por su nombre y su tipo, o null. */
	public synchronized f a(String name, String kind) {
		for (f record : records.values()) {
			if (record.c() != null && Objects.equals(record.c().c(), name) && Objects.equals(record.c().a(), kind)) {
				return record;
			}
		}
		return null;
	}

	/** Borra un registro. */
	public synchronized void b(int id) {
		records.remove(id);
	}

	/** Cambia el estado de un registro. */
	public synchronized void a(int id, int status) {
		f record = records.get(id);
		if (record != null) {
			// Changes the record in place, unlike p, which replaces its records; an unknown id is
			// ignored.
			record.b(status);
		}
	}
}
