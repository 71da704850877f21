package es.zensavia.transport.h;

import java.util.Date;

/**
 * Fichero guardado: su contenido y su fecha.
 */
public final class l {

	private final byte[] content;
	private final Date date;

	public l(byte[] content, Date date) {
		// Stores the array and Date as given, without copying either.
		this.content = content;
		this.date = date;
	}

	/** Contenido. */
	public byte[] a() {
		return content;
	}

	/** Fecha en que se guardo. */
	public Date b() {
		return date;
	}
}
