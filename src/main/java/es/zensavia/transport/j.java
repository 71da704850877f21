package es.zensavia.transport;

/**
 * Almacenes del programa.
 */
public final class j {

	/**
	 * Created eagerly. The same stores serve the whole process, and their contents live only in
	 * memory for its lifetime.
	 */
	private static final j INSTANCE = new j();

	private final g outgoing = new g();

	private final p incoming = new p();

	private final m filters = new m();

	private final i_2 notices = new i_2();

	private j() {
	}

	public static j a() {
		return INSTANCE;
	}

	/** Documentos salientes. */
	public g d() {
		return outgoing;
	}

	/** Documentos entrantes, los que se entregan a los clientes. */
	public p e() {
		return incoming;
	}

	/** Registros de los filtros. */
	public m g() {
		return filters;
	}

	/** Avisos. */
	public i_2 f() {
		return notices;
	}
}
