package es.zensavia.http;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class ClientDocumentServlet$ClientDocumentServlet {

	/**
	 * The result is the very same String object that was passed in.
	 */
	public static String P(String s) {
		return s;
	}
}
