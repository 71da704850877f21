/*
 * Builds a one-element XML report on the host and the JVM: host name, Java version, OS name,
 * processor count, and free and total memory. The report is serialized to a string with the JAXP
 * identity transformer. a() returns one shared instance, which has no fields, so every call builds
 * its report from scratch.
 */
package es.zensavia.transport.e;

import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Diagnostico del equipo en el que corre el servicio.
 */
public class b {

	private static final b INSTANCE = new b();

	public static b a() {
		return INSTANCE;
	}

	/** Identificador de esta instalacion: el nombre del equipo. */
	public String h() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// If the local host name cannot be resolved, the loopback address's name is used
			// instead, so h() does not throw for that case.
			return InetAddress.getLoopbackAddress().getHostName();
		}
	}

	/**
	 * Informe de diagnostico en XML.
	 *
	 * @param indent sangrar la salida.
	 */
	public String a(boolean indent) throws ParserConfigurationException, TransformerException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("diagnosis");
		Runtime runtime = Runtime.getRuntime();
		root.setAttribute("host", h());
		root.setAttribute("java", System.getProperty("java.version"));
		root.setAttribute("os", System.getProperty("os.name"));
		root.setAttribute("processors", String.valueOf(runtime.availableProcessors()));
		// Both memory figures are in bytes, read at the moment of the call, so two reports can
		// differ.
		root.setAttribute("freeMemory", String.valueOf(runtime.freeMemory()));
		root.setAttribute("totalMemory", String.valueOf(runtime.totalMemory()));
		// The root must be attached before transforming, or the output would carry no element.
		document.appendChild(root);

		// With no stylesheet the transformer copies the DOM as it is. INDENT only adds line
		// breaks, and the XML declaration is still written.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}
}
