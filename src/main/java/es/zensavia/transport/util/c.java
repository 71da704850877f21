package es.zensavia.transport.util;

import java.io.StringWriter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Respuestas XML breves de los servlets.
 */
public final class c {

	/**
	 * Used only by the hand-built answers; the DOM-built ones get their declaration from the
	 * transformer.
	 */
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private c() {
	}

	/** Resultado con su codigo y su texto. */
	public static String a(String code, String message) {
		// Escaping keeps quotes, ampersands and angle brackets in code or text from breaking the
		// XML.
		return HEADER + "<result code=\"" + StringEscapeUtils.escapeXml(code) + "\">"
				+ StringEscapeUtils.escapeXml(message) + "</result>";
	}

	/** Error con su texto. */
	public static String a(String message) {
		return HEADER + "<error>" + StringEscapeUtils.escapeXml(message) + "</error>";
	}

	/** Acuse del nombre con sus cuatro valores. */
	public static String a(String name, String first, String second, String third, String fourth) {
		StringBuilder answer = new StringBuilder(HEADER).append("<receipt name=\"")
				.append(StringEscapeUtils.escapeXml(name)).append("\">");
		// Always exactly four value elements, in argument order; a null argument gives an empty
		// element.
		for (String value : new String[] { first, second, third, fourth }) {
			answer.append("<value>").append(StringEscapeUtils.escapeXml(StringUtils.defaultString(value))).append("</value>");
		}
		return answer.append("</receipt>").toString();
	}

	/** Identificador nuevo y unico. */
	public static String a() {
		// Random version 4 UUID: 36 characters with hyphens, not derived from any input.
		return UUID.randomUUID().toString();
	}

	/**
	 * Lista de documentos: cada uno con su direccion y sus propiedades.
	 *
	 * @param documents propiedades de cada documento, por su direccion.
	 * @param indent    sangrar la salida.
	 */
	public static String a(Map<String, Map<String, String>> documents, boolean indent)
			throws ParserConfigurationException, TransformerException {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = xml.createElement("documents");
		// Documents appear in the map's iteration order, so pass an ordered map for a stable
		// listing.
		for (Map.Entry<String, Map<String, String>> document : documents.entrySet()) {
			Element item = xml.createElement("document");
			// The DOM escapes attribute and text values when written, so no manual escaping is
			// needed here.
			item.setAttribute("url", document.getKey());
			for (Map.Entry<String, String> property : document.getValue().entrySet()) {
				Element element = xml.createElement("property");
				element.setAttribute("name", property.getKey());
				element.setTextContent(property.getValue());
				item.appendChild(element);
			}
			root.appendChild(item);
		}
		xml.appendChild(root);
		return write(xml, indent);
	}

	/** Bytes en Base64. */
	public static String b(byte[] bytes) {
		// Standard alphabet with padding and no line breaks; for example, the bytes 1, 2, 3 give
		// "AQID".
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Respuesta a un documento recibido: su nombre y los datos que se devuelven.
	 *
	 * @param data   datos (Base64).
	 * @param name   nombre del documento.
	 * @param indent sangrar la salida.
	 */
	public static String a(String data, String name, boolean indent)
			throws ParserConfigurationException, TransformerException {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = xml.createElement("answer");
		root.setAttribute("name", name);
		// Written as text as given, not decoded or re-encoded; the caller supplies the Base64
		// already.
		root.setTextContent(data);
		xml.appendChild(root);
		return write(xml, indent);
	}

	/** Fallo en el tratamiento del documento de ese nombre y tipo, con su texto. */
	public static String a(String name, String kind, String message) {
		return HEADER + "<failure name=\"" + StringEscapeUtils.escapeXml(name) + "\" kind=\""
				+ StringEscapeUtils.escapeXml(kind) + "\">" + StringEscapeUtils.escapeXml(message) + "</failure>";
	}

	/** Resultado de la comprobacion de nombres: equipo, codigo y nombres que no la pasaron. */
	public static String a(String host, String code, List<String> names) {
		StringBuilder answer = new StringBuilder(HEADER).append("<names host=\"")
				.append(StringEscapeUtils.escapeXml(host)).append("\" code=\"")
				.append(StringEscapeUtils.escapeXml(code)).append("\">");
		// Names keep the list order; an empty list gives an empty names element.
		for (String name : names) {
			answer.append("<name>").append(StringEscapeUtils.escapeXml(name)).append("</name>");
		}
		return answer.append("</names>").toString();
	}

	private static String write(Document xml, boolean indent) throws TransformerException {
		// A Transformer is not thread-safe, so a new one is made on every call.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Only INDENT is set; the declaration and the UTF-8 encoding come from the transformer's
		// defaults.
		transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(xml), new StreamResult(out));
		return out.toString();
	}
}
