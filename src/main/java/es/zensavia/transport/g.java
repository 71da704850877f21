package es.zensavia.transport;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

import es.zensavia.transport.h.d;
import es.zensavia.transport.h.e;

/**
 * Almacen de los documentos salientes, en memoria. Cada documento tiene un
 * identificador, un estado, un nombre y un tipo; un filtro de estados vacio
 * deja pasar todos los estados.
 */
public class g {

	/**
	 * Both maps are keyed by the same id and kept in step: every add and remove touches both.
	 */
	private final Map<Long, d> records = new LinkedHashMap<>();

	private final Map<Long, e> states = new LinkedHashMap<>();

	/**
	 * Only ever incremented, so ids start at 1 and a deleted id is never reused.
	 */
	private long lastId;

	/**
	 * Guarda un documento saliente.
	 *
	 * @param content    contenido.
	 * @param sessionKey clave de sesion (nombre del documento).
	 * @param key        clave de cifrado (tipo del documento).
	 * @param vector     vector de inicializacion.
	 * @param status     estado inicial.
	 */
	public synchronized d a(byte[] content, String sessionKey, String key, byte[] vector, int status) {
		d record = new d(++lastId);
		record.c(content);
		record.a(sessionKey);
		record.b(key);
		record.a(vector);
		record.a(status);
		records.put(record.b(), record);
		// The state takes sessionKey as its name and key as its owner, the fields that b(name,
		// ...) and a(id, kind) read.
		states.put(record.b(), new e(record.b(), status, sessionKey, key));
		return record;
	}

	/**
	 * Guarda un documento saliente recibido en un fichero; se guarda su
	 * contenido en claro.
	 *
	 * @param name      nombre.
	 * @param kind      tipo.
	 * @param status    estado inicial.
	 * @param encrypted contenido cifrado.
	 * @param plain     contenido en claro.
	 * @return identificador del documento.
	 */
	public long a(String name, String kind, int status, InputStream encrypted, InputStream plain)
			throws IOException {
		// Reads plain to its end and stores those bytes with a null vector.
		return a(IOUtils.toByteArray(plain), name, kind, null, status).b();
	}

	/** Borra el documento; devuelve el borrado, o null. */
	public synchronized d a(long id) {
		states.remove(id);
		return records.remove(id);
	}

	/** Cambia el estado del documento. */
	public synchronized void a(long id, int status) {
		e state = states.get(id);
		if (state != null) {
			// e is immutable, so a change replaces the state; an unknown id is ignored.
			states.put(id, new e(id, status, state.d(), state.e()));
		}
	}

	/** Cambia el tipo del documento. */
	public synchronized void a(long id, String kind) {
		e state = states.get(id);
		if (state != null) {
			states.put(id, new e(id, state.c(), state.d(), kind));
		}
	}

	/** Estado del documento de ese nombre en los estados dados, o null. */
	public synchronized e b(String name, Integer... statuses) {
		// Returns the first match in insertion order, so among duplicate names the oldest stored
		// wins.
		for (e state : d(statuses)) {
			if (Objects.equals(state.d(), name)) {
				return state;
			}
		}
		return null;
	}

	/** Estado del documento, o null. */
	public synchronized e c(Long id) {
		return states.get(id);
	}

	/** Documento de ese nombre en los estados dados, o null. */
	public synchronized d a(String name, Integer... statuses) {
		e state = b(name, statuses);
		return state == null ? null : records.get(state.b());
	}

	/** Estados de los documentos en los estados dados. */
	public synchronized List<e> d(Integer... statuses) {
		List<Integer> wanted = Arrays.asList(statuses);
		List<e> list = new ArrayList<>();
		for (e state : states.values()) {
			if (wanted.isEmpty() || wanted.contains(state.c())) {
				list.add(state);
			}
		}
		return list;
	}
}
