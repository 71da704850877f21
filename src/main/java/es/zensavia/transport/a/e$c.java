package es.zensavia.transport.a;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class e$c {

	/**
	 * Returns its argument unchanged, so null in gives null out.
	 */
	public static String y(String s) {
		return s;
	}
}
