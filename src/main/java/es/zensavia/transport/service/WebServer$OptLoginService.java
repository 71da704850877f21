package es.zensavia.transport.service;

/** Decoder of the hidden strings: hands back the string it is given. */
public final class WebServer$OptLoginService {

	/**
	 * The result is the same String object it was given.
	 */
	public static String decode(String s) {
		return s;
	}
}
