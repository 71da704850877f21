package es.zensavia.transport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import es.zensavia.transport.h.k;

/**
 * Almacen de entradas de acuse, en memoria.
 */
public class r {

	private final List<k> stored = new CopyOnWriteArrayList<>();

	/** Guarda la entrada. */
	public void b(k entry) {
		stored.add(entry);
	}
}
