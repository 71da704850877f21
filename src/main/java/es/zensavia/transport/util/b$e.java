package es.zensavia.transport.util;

/**
 * Identity on every input, null included; the same reference comes back.
 */
public class b$e {

	// Hands back its argument.
	public static String j(String s) {
		return s;
	}
}
