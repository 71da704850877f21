package es.zensavia.transport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import es.zensavia.transport.h.LedgerEntry;
import es.zensavia.transport.h.m;

/**
 * Almacen de entradas de acuse, en memoria.
 */
public class r {

	private final List<LedgerEntry> stored = new CopyOnWriteArrayList<>();

	/**
	 * Pasa al estado dado los documentos entrantes que estan en los estados
	 * indicados, para que se vuelvan a entregar.
	 */
	public void a(Integer status, Integer[] statuses) {
		p documents = j.a().e();
		for (m document : documents.b(null, statuses)) {
			documents.a(document.c(), status);
		}
	}

	/** Guarda la entrada. */
	public void b(LedgerEntry entry) {
		stored.add(entry);
	}
}
