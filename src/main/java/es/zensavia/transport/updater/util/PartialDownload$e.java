package es.zensavia.transport.updater.util;

/**
 * Identity on every input, null included; the same reference comes back.
 */
public class PartialDownload$e {

	// Hands back its argument.
	public static String N(String s) {
		return s;
	}
}
