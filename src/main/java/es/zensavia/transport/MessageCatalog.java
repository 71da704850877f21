package es.zensavia.transport;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class MessageCatalog {

	/**
	 * Returns its argument unchanged; null in gives null out too.
	 */
	public static String text(String s) {
		return s;
	}
}
