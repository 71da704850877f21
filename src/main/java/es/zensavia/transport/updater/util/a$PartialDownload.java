package es.zensavia.transport.updater.util;

/**
 * Identity on every input, null included; the same reference comes back.
 */
public class a$PartialDownload {

	// Hands back its argument.
	public static String x(String s) {
		return s;
	}
}
