package es.zensavia.transport.h;

/**
 * Documento entrante: el que se entrega a un cliente.
 */
public final class m {

	private final long id;
	private final int status;
	private final String owner;
	private final String kind;
	private final String name;
	private final String subject;

	/**
	 * @param id      identificador.
	 * @param status  estado.
	 * @param owner   cliente al que se entrega.
	 * @param kind    tipo ({@link es.zensavia.transport.k}).
	 * @param name    nombre.
	 * @param subject asunto.
	 */
	public m(long id, int status, String owner, String kind, String name, String subject) {
		// Immutable. p changes a status by building a new m that keeps the other fields. subject
		// is null for documents stored through p.a(name, owner, kind, content).
		this.id = id;
		this.status = status;
		this.owner = owner;
		this.kind = kind;
		this.name = name;
		this.subject = subject;
	}

	/** Asunto. */
	public String a() {
		return subject;
	}

	/** Nombre. */
	public String b() {
		return name;
	}

	/** Identificador. */
	public long c() {
		return id;
	}

	/** Estado. */
	public int d() {
		return status;
	}

	/** Tipo. */
	public String e() {
		return kind;
	}

	/** Cliente al que se entrega. */
	public String f() {
		return owner;
	}
}
