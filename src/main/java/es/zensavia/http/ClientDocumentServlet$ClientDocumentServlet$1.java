package es.zensavia.http;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class ClientDocumentServlet$ClientDocumentServlet$1 {

	/**
	 * Returns its argument unchanged, so null in gives null out.
	 */
	public static String I(String s) {
		return s;
	}
}
