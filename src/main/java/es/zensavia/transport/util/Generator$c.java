package es.zensavia.transport.util;

/**
 * Identity on every input, null included; the same reference comes back.
 */
public class Generator$c {

	// Hands back its argument.
	public static String K(String s) {
		return s;
	}
}
