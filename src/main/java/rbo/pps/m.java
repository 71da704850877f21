package rbo.pps;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class m {

	/**
	 * Null comes back as null; no copy or check is made.
	 */
	public static String Z(String s) {
		return s;
	}
}
