package es.zensavia.transport;

/**
 * Aviso de la llegada de un documento de un tipo. Esta version no lleva
 * cuenta de ello.
 */
public final class e_2 {

	/**
	 * Static-only; the private constructor keeps instances from being made.
	 */
	private e_2() {
	}

	/** Anota la llegada de un documento del tipo dado. */
	public static void a(String kind) {
	}
}
