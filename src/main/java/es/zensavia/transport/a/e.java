package es.zensavia.transport.a;

/**
 * Estados del filtro.
 */
public enum e {
	a, b, c_2, d
}
