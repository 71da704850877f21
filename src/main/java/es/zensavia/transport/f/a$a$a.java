package es.zensavia.transport.f;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class a$a$a {

	/**
	 * The result is the same String object that was passed in.
	 */
	public static String B(String s) {
		return s;
	}
}
