package es.zensavia.transport;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class ServiceStrings {

	/**
	 * The returned String is the same object as the argument.
	 */
	public static String decode(String s) {
		return s;
	}
}
