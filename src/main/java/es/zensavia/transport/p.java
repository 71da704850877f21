package es.zensavia.transport;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import es.zensavia.transport.h.m;

/**
 * Almacen de los documentos entrantes, en memoria. Un filtro de estados vacio
 * deja pasar todos los estados; un cliente nulo, todos los clientes.
 */
public class p {

	private final Map<Long, m> records = new LinkedHashMap<>();

	/**
	 * Keyed by the same id as records. a(m, byte[]) and a(long) keep both maps in step.
	 */
	private final Map<Long, byte[]> contents = new LinkedHashMap<>();

	/** Guarda un documento con su contenido. */
	synchronized void a(m record, byte[] content) {
		records.put(record.c(), record);
		contents.put(record.c(), content);
	}

	/** Guarda un documento nuevo, en el estado 0, con el siguiente identificador libre. */
	public synchronized void a(String name, String owner, String kind, byte[] content) {
		// The next id is one past the highest in use, starting at 1. For example, ids {1, 4} give
		// 5 and an empty store gives 1. Deleting the top id lets it be reused.
		long id = 1;
		for (long used : records.keySet()) {
			id = Math.max(id, used + 1);
		}
		a(new m(id, 0, owner, kind, name, null), content);
	}

	/** Numero de documentos en los estados dados. */
	public synchronized int d(Integer... statuses) {
		// A null owner counts every owner.
		return b(null, statuses).size();
	}

	/** Documento por su identificador, o null. */
	public synchronized m c(long id) {
		return records.get(id);
	}

	/** Documento por su nombre y su tipo, o null. */
	public synchronized m a(String name, String kind) {
		for (m record : records.values()) {
			if (Objects.equals(record.b(), name) && Objects.equals(record.e(), kind)) {
				return record;
			}
		}
		return null;
	}

	/** Documentos de un cliente y un tipo en los estados dados. */
	public synchronized List<m> a(String owner, String kind, Integer... statuses) {
		List<m> list = new ArrayList<>();
		for (m record : b(owner, statuses)) {
			if (Objects.equals(record.e(), kind)) {
				list.add(record);
			}
		}
		return list;
	}

	/** Documentos de un cliente. */
	public synchronized List<m> b(String owner) {
		return b(owner, new Integer[0]);
	}

	/** Documentos de un cliente en los estados dados. */
	public synchronized List<m> b(String owner, Integer... statuses) {
		List<Integer> wanted = Arrays.asList(statuses);
		List<m> list = new ArrayList<>();
		for (m record : records.values()) {
			if ((owner == null || owner.equals(record.f()))
					&& (wanted.isEmpty() || wanted.contains(record.d()))) {
				list.add(record);
			}
		}
		return list;
	}

	/** Escribe el contenido del documento. */
	public void b(long id, OutputStream out) throws SQLException, IOException {
		byte[] content;
		synchronized (this) {
			// Only the lookup holds the lock, so a slow stream does not block the store. A missing
			// id writes nothing.
			content = contents.get(id);
		}
		if (content != null) {
			out.write(content);
		}
	}

	/** Cambia el estado del documento. */
	public synchronized void a(long id, int status) {
		m record = records.get(id);
		if (record != null) {
			// m is immutable, so the record is rebuilt with the new status; an unknown id is
			// ignored.
			records.put(id, new m(id, status, record.f(), record.e(), record.b(), record.a()));
		}
	}

	/** Borra el documento. */
	public synchronized void a(long id) {
		records.remove(id);
		contents.remove(id);
	}
}
