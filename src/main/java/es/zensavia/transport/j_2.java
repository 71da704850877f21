package es.zensavia.transport;

/**
 * Acceso a los almacenes del servicio.
 */
public final class j_2 {

	private static final j_2 INSTANCE = new j_2();

	/**
	 * One r for the whole process, shared by every caller of c().
	 */
	private final r store = new r();

	private j_2() {
	}

	public static j_2 a() {
		return INSTANCE;
	}

	/** Almacen de entradas de acuse. */
	public r c() {
		return store;
	}
}
