package es.zensavia.transport.h;

import java.util.Date;

/**
 * Documento saliente.
 */
public class d {

	private long id;
	private byte[] content;
	private String sessionKey;
	private String key;
	private byte[] vector;
	private int status;
	private int kind;
	private Date date;

	/**
	 * Leaves id at 0; g always uses d(long), with ids from 1.
	 */
	public d() {
	}

	public d(long id) {
		this.id = id;
	}

	/** Identificador. */
	public long b() {
		return id;
	}

	/** Contenido. */
	public byte[] i() {
		return content;
	}

	/** Contenido. */
	public void c(byte[] content) {
		// Keeps the array itself, not a copy, so later changes to it show through.
		this.content = content;
	}

	/** Clave de sesion. */
	public void a(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/** Clave de cifrado. */
	public void b(String key) {
		this.key = key;
	}

	/** Vector de inicializacion. */
	public void a(byte[] vector) {
		this.vector = vector;
	}

	/** Estado. */
	public void a(int status) {
		this.status = status;
	}

	/** Tipo. */
	public void b(int kind) {
		this.kind = kind;
	}

	/** Fecha. */
	public void a(Date date) {
		this.date = date;
	}

	/** Fecha. */
	public Date e() {
		return date;
	}

	/** Clave de sesion. */
	public String f() {
		return sessionKey;
	}
}
