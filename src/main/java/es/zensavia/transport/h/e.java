package es.zensavia.transport.h;

/**
 * Estado de un documento saliente en el almacen: identificador, estado,
 * nombre y tipo (propietario) del documento.
 */
public class e {

	private final long id;
	private final int status;
	private final String name;
	private final String owner;

	/**
	 * Immutable. g changes a state by building a new one with the same id.
	 */
	public e(long id, int status, String name, String owner) {
		this.id = id;
		this.status = status;
		this.name = name;
		this.owner = owner;
	}

	/** Identificador del documento. */
	public long b() {
		return id;
	}

	/** Estado del documento. */
	public int c() {
		return status;
	}

	/** Nombre del documento. */
	public String d() {
		return name;
	}

	/** Tipo (propietario) del documento. */
	public String e() {
		return owner;
	}
}
