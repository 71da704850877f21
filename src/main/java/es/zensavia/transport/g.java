package es.zensavia.transport;

import java.util.ArrayList;
import java.util.List;

import es.zensavia.transport.h.d;

/**
 * Almacen de los documentos salientes, en memoria.
 */
public class g {

	private final List<d> records = new ArrayList<>();

	/**
	 * Guarda un documento saliente.
	 *
	 * @param content    contenido.
	 * @param sessionKey clave de sesion.
	 * @param key        clave de cifrado.
	 * @param vector     vector de inicializacion.
	 * @param kind       tipo.
	 */
	public synchronized d a(byte[] content, String sessionKey, String key, byte[] vector, int kind) {
		d record = new d();
		record.c(content);
		record.a(sessionKey);
		record.b(key);
		record.a(vector);
		record.a(kind);
		records.add(record);
		return record;
	}
}
