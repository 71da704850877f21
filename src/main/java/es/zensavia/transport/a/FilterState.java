package es.zensavia.transport.a;

/**
 * Estados del filtro.
 */
public enum FilterState {
	/**
	 * Reordering these changes ordinal() and compareTo() results for the states.
	 */
	a, b, c_2, d
}
