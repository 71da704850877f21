package es.zensavia.transport.a.a.a.a;

/**
 * Lo que {@link DocumentProcessor} entrega cuando el documento lleva el nodo
 * que busca. El codigo solo lo crea.
 */
public class e {

	/**
	 * Carries no state, so every instance is interchangeable with any other.
	 */
	public e() {
	}
}
