package es.zensavia.transport.h;

/**
 * Resultado del examen de un documento.
 */
public final class n {

	private final int result;

	public n(int result) {
		// Immutable: the result is fixed when the object is built.
		this.result = result;
	}

	/** Resultado: 1 si el documento no se admite. */
	public int l() {
		return result;
	}
}
