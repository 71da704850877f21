package es.zensavia.transport.online;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class a$b {

	/**
	 * Returns its argument unchanged, so null in gives null out.
	 */
	public static String b(String s) {
		return s;
	}
}
