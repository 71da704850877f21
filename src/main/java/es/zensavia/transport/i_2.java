package es.zensavia.transport;

/**
 * Avisos del programa (la clase {@code i}). Esta version no tiene a quien
 * avisar.
 */
public class i_2 {

	/**
	 * Envia un aviso.
	 *
	 * @return si se entrego; nunca en esta version.
	 */
	public boolean b(String message) {
		// Nothing is sent, so callers always see the notice as undelivered.
		return false;
	}
}
