package es.zensavia.transport.updater.installer.app;

/**
 * Identity on every input, null included; the same reference comes back.
 */
public class g$g {

	// Hands back its argument.
	public static String x(String s) {
		return s;
	}
}
