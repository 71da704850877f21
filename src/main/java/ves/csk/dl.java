package ves.csk;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class dl {

	/**
	 * Null comes back as null; no copy or check is made.
	 */
	public static String o(String s) {
		return s;
	}
}
