package es.zensavia.transport.util;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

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

	/** Acuse del nombre con sus cuatro valores. */
	public static String a(String name, String b, String c, String i, String d) {
		StringBuilder answer = new StringBuilder(HEADER).append("<receipt name=\"")
				.append(StringEscapeUtils.escapeXml(name)).append("\">");
		for (String value : new String[] { b, c, i, d }) {
			answer.append("<value>").append(StringEscapeUtils.escapeXml(StringUtils.defaultString(value))).append("</value>");
		}
		return answer.append("</receipt>").toString();
	}
}
