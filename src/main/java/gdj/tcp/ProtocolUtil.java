package gdj.tcp;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class ProtocolUtil {

	/**
	 * Null comes back as null; no copy or check is made.
	 */
	public static String protocol(String s) {
		return s;
	}
}
