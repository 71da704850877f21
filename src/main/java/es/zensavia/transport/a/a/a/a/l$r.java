package es.zensavia.transport.a.a.a.a;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class l$r {

	/**
	 * Returns its argument unchanged; a null argument comes back as null.
	 */
	public static String R(String s) {
		return s;
	}
}
