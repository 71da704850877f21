package es.zensavia.transport.i;

/**
 * Cifrado de los documentos que se entregan. Esta version no guarda claves,
 * de modo que no hay nada que renovar.
 */
public class e {

	/**
	 * Holds no state, so a() has nothing to reset.
	 */
	public e() {
	}

	/** Renueva las claves de cifrado. */
	public void a() {
	}
}
