package es.zensavia.transport.key;

/**
 * Holds only M, which returns the same String object unchanged.
 */
public class a$e {

	// Hands back its argument.
	public static String M(String s) {
		return s;
	}
}
