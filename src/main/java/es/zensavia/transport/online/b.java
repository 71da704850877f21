package es.zensavia.transport.online;

import java.io.File;
import java.io.IOException;

/**
 * Comprobacion en linea de un documento recibido. El programa no tiene
 * servicio en linea configurado: ningun tipo se comprueba en linea y una
 * comprobacion pedida no se puede hacer.
 */
public class b {

	public b(File file, String kind, String extension, String host) {
	}

	public b(byte[] content, String kind, String extension, String host) {
	}

	/** {@code true} si los documentos del tipo dado se comprueban en linea. */
	public static boolean a(String kind) {
		// Always false, whatever the kind.
		return false;
	}

	/** Hace la comprobacion y devuelve su resultado. */
	public Outcome a() throws IOException {
		// Always fails, so no Outcome is ever produced here.
		throw new IOException("no online service");
	}
}
