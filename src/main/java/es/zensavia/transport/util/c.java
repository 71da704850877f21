package es.zensavia.transport.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Respuestas XML breves de los servlets.
 */
public final class c {

	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private c() {
	}

	/** Resultado con su codigo y su texto. */
	public static String a(String code, String message) {
		return HEADER + "<result code=\"" + StringEscapeUtils.escapeXml(code) + "\">"
				+ StringEscapeUtils.escapeXml(message) + "</result>";
	}

	/** Error con su texto. */
	public static String a(String message) {
		return HEADER + "<error>" + StringEscapeUtils.escapeXml(message) + "</error>";
	}
}
