package es.zensavia.http;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class XmlServlet$AbstractServlet {

	/**
	 * Returns its argument unchanged; a null argument comes back as null.
	 */
	public static String o(String s) {
		return s;
	}
}
