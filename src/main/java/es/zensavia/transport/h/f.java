package es.zensavia.transport.h;

import java.util.Date;

/**
 * Registro de un filtro: su numero, su contenido, su estado, su fecha y su
 * descripcion.
 */
public class f {

	private int id;
	private byte[] content;
	private int status;
	private Date date;
	private g descriptor;

	public f() {
	}

	/**
	 * Leaves content null and id 0 until the setters fill them.
	 */
	public f(int status, g descriptor) {
		this.status = status;
		this.descriptor = descriptor;
	}

	public f(byte[] content, int status, g descriptor) {
		this.content = content;
		this.status = status;
		this.descriptor = descriptor;
	}

	/** Numero del registro. */
	public int a() {
		return id;
	}

	public void a(int id) {
		this.id = id;
	}

	/** Contenido (el filtro serializado). */
	public byte[] b() {
		return content;
	}

	public void a(byte[] content) {
		this.content = content;
	}

	/** Estado. */
	public int d() {
		return status;
	}

	/**
	 * Mutable: m.a(id, status) changes the record in place, so every holder sees it.
	 */
	public void b(int status) {
		this.status = status;
	}

	/** Fecha. */
	public Date e() {
		return date;
	}

	public void b(Date date) {
		this.date = date;
	}

	/** Descripcion. */
	public g c() {
		return descriptor;
	}
}
