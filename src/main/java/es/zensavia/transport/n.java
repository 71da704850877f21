package es.zensavia.transport;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Tratamiento de los documentos que envian los clientes. Esta version no
 * hace nada con ellos: el documento sigue su camino tal como llego.
 */
public class n {

	/**
	 * Holds no state; all three a methods leave their input as it was.
	 */
	public n() {
	}

	/** Trata un documento XML recibido. */
	public void a(Document document) {
	}

	/** Trata un documento recibido en un fichero. */
	public void a(File file, String kind) {
	}

	/** Trata un documento recibido en bytes; devuelve su tipo. */
	public String a(byte[] content, String kind) {
		// Hands back kind unchanged; content is not read.
		return kind;
	}
}
