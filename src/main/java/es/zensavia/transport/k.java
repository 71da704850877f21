package es.zensavia.transport;

/**
 * Tipos de documento.
 */
public enum k {
	d, f, n, o, r, u, E, F, aD, aE, aG, aH, aK, aL, aN, aO, aS, aU, aX, aY, ba, bc;

	/** Codigo del tipo. */
	public String a() {
		// The code is the constant's name, so renaming a constant changes its code.
		return name();
	}
}
