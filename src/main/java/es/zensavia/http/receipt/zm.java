package es.zensavia.http.receipt;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class zm {

	/**
	 * Callers get back the same String object they passed.
	 */
	public static String B(String s) {
		return s;
	}
}
