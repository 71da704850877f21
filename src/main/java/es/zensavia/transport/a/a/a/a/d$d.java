package es.zensavia.transport.a.a.a.a;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class d$d {

	/**
	 * The result is the same String object that was passed in.
	 */
	public static String d(String s) {
		return s;
	}
}
