package es.zensavia.http.receipt;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class nn {

	/**
	 * Returns its argument unchanged, so null in gives null out.
	 */
	public static String U(String s) {
		return s;
	}
}
