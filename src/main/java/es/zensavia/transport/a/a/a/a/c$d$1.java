package es.zensavia.transport.a.a.a.a;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class c$d$1 {

	/**
	 * Returns its argument unchanged, so null in gives null out.
	 */
	public static String Z(String s) {
		return s;
	}
}
