package es.zensavia.transport.f;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class a$0 {

	/**
	 * Returns its argument unchanged; null in gives null out.
	 */
	public static String S(String s) {
		return s;
	}
}
