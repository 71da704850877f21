package es.zensavia.transport.a;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class b$d {

	/**
	 * The result is the same String object it was given.
	 */
	public static String o(String s) {
		return s;
	}
}
