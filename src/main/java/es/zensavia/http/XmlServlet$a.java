package es.zensavia.http;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class XmlServlet$a {

	/**
	 * The result is the same String object it was given.
	 */
	public static String f(String s) {
		return s;
	}
}
